/*
 * A Toolbar subclass that builds a title bar from custom XML attributes: a title, an optional back
 * icon, left and right text buttons and up to two right icons. The constructor reads the
 * attributes into fields. init then inflates R.layout.title, fills and shows only the parts that
 * were configured, and adds that inner toolbar as a child. Clicks go to a TitleBarListener when
 * one is set. Without a listener, taps on the left icon finish the top activity through AppManager
 * and other taps do nothing. Handlers read the listener field on each click, so
 * setTitleBarListener works after construction.
 */
package com.milemex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talvidor.mylibrary.utils.AppManager;
import com.talvidor.mylibrary.utils.StringUtils;
import com.simsaleapp.R;

public class MyTitleBar extends Toolbar {
    /**
     * Defaults to true, so the back icon shows unless XML sets isBackIconShow to false.
     */
    private boolean isBackIconShow = true;

    private Context context;
    private TextView tvTitle, tvLeft, tvRight;
    private TitleBarListener titleBarListener;
    private Bitmap leftIcon, rightFirstIcon, rightSecondIcon;
    private String title;
    private String leftText, rightFirstText, rightSecondText;
    private ImageView ivLeft, ivRight, ivSecondRight;
    /**
     * Both hold color resource ids, not color values. The background starts at colorPrimary, while
     * the text color starts at 0, which init treats as unset.
     */
    private int titleBarBackgroundColor = R.color.colorPrimary, titleTextColor;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Reads the MyTitleBar styleable with defStyleAttr as the default style attribute and no
        // default style resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar, defStyleAttr, 0);
        int n = ta.getIndexCount();

        for (int i = 0; i < n; i++) {
            // getIndex yields only the attributes actually set in XML, so unset fields keep their
            // defaults.
            int attr = ta.getIndex(i);
            switch (attr) {
                case R.styleable.MyTitleBar_isBackIconShow:
                    isBackIconShow = ta.getBoolean(attr, true);
                    break;

                case R.styleable.MyTitleBar_leftText:
                    leftText = ta.getString(attr);
                    break;

                case R.styleable.MyTitleBar_rightFirstText:
                    rightFirstText = ta.getString(attr);
                    break;

                case R.styleable.MyTitleBar_rightSecondText:
                    rightSecondText = ta.getString(attr);
                    break;

                case R.styleable.MyTitleBar_leftIcon:
                    // Icons are decoded into bitmaps here, once, from the referenced resource id.
                    leftIcon = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                    break;

                case R.styleable.MyTitleBar_rightFirstIcon:
                    rightFirstIcon = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                    break;

                case R.styleable.MyTitleBar_rightSecondIcon:
                    rightSecondIcon = BitmapFactory.decodeResource(getResources(), ta.getResourceId(attr, 0));
                    break;

                case R.styleable.MyTitleBar_toolbarTitle:
                    title = ta.getString(attr);
                    break;
                case R.styleable.MyTitleBar_toolbarBackground:
                    // Only the resource id is stored; init resolves it to a color.
                    titleBarBackgroundColor = ta.getResourceId(attr, -1);
                    break;
                case R.styleable.MyTitleBar_toolbarTextColor:
                    titleTextColor = ta.getResourceId(attr, -1);
                    break;
                default:
                    break;
            }
        }
        // Recycling returns the TypedArray to the framework, so it must come after every read;
        // init works only from the fields.
        ta.recycle();
        // init runs last so every field taken from XML is set before the views are filled.
        init();
    }

    private void init() {
        // Inflated with no parent, so its layout params come from the addView call at the end of
        // init.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.title, null);
        tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvLeft = toolbar.findViewById(R.id.tvLeft);
        ivLeft = toolbar.findViewById(R.id.ivLeftIcon);
        tvRight = toolbar.findViewById(R.id.tvRight);
        ivRight = toolbar.findViewById(R.id.ivRightIcon);
        ivSecondRight = toolbar.findViewById(R.id.ivRightSecondIcon);


        if (!StringUtils.isEmpty(title)) {
            // The title is shown upper-cased, and an empty or missing title leaves the layout's
            // own text.
            tvTitle.setText(title.toUpperCase());
        }
        // When false, ivLeft keeps the visibility the layout gives it unless a left icon is set
        // further down.
        if (isBackIconShow){
            ivLeft.setVisibility(VISIBLE);
            ivLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener == null) {
                        AppManager.getAppManager().finishTopActivity();
                    } else {
                        titleBarListener.onLeftImageClick();
                    }
                }
            });
        }


        // With no listener set, these clicks do nothing.
        if (!StringUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
            tvLeft.setVisibility(VISIBLE);
            tvLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener != null) {
                        titleBarListener.onLeftTextClick();
                    }
                }
            });
        }

        if (!StringUtils.isEmpty(rightFirstText)) {
            tvRight.setText(rightFirstText);
            tvRight.setVisibility(VISIBLE);
            tvRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener != null) {
                        titleBarListener.onRightTextClick();
                    }
                }
            });
        }

        // This runs after the back-icon block, so a custom left icon replaces that click handler,
        // keeping the finish-activity fallback.
        if (leftIcon != null) {
            ivLeft.setImageBitmap(leftIcon);
            ivLeft.setVisibility(VISIBLE);
            ivLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener == null) {
                        AppManager.getAppManager().finishTopActivity();
                    } else {
                        titleBarListener.onLeftImageClick();
                    }
                }
            });
        }

        // Only the first right icon gets a handler here; rightFirstText and this icon sit in
        // separate views and can both be shown.
        if (rightFirstIcon != null) {
            ivRight.setImageBitmap(rightFirstIcon);
            ivRight.setVisibility(VISIBLE);
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener != null) {
                        titleBarListener.onRightImageClick();
                    }
                }
            });
        }

        if (rightSecondIcon != null) {
            ivSecondRight.setImageBitmap(rightSecondIcon);
            ivSecondRight.setVisibility(VISIBLE);
            ivSecondRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (titleBarListener != null) {
                        titleBarListener.onSecondRightImageClick();
                    }
                }
            });
        }
        // colorPrimary is nonzero, so a background is applied even without the toolbarBackground
        // attribute. From API 23 the getColor overload with a theme is used, here with a null
        // theme, and older versions use the one-argument form.
        if (titleBarBackgroundColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbar.setBackgroundColor(getResources().getColor(titleBarBackgroundColor, null));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(titleBarBackgroundColor));
            }
        }
        // titleTextColor stays 0 unless toolbarTextColor is set, so by default the layout's title
        // color is kept.
        if (titleTextColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvTitle.setTextColor(getResources().getColor(titleTextColor, null));
            } else {
                tvTitle.setTextColor(getResources().getColor(titleTextColor));
            }
        }
        // The inner toolbar fills the width, wraps its height and is centered horizontally inside
        // this Toolbar.
        addView(toolbar, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Puts the drawable at the right end of the title with 2 px padding. Bounds are set from the
     * drawable's minimum size because setCompoundDrawables does not size drawables itself, unlike
     * the WithIntrinsicBounds variant.
     */
    public void setTitleDrawableLeft(int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, drawable, null);
        tvTitle.setCompoundDrawablePadding(2);
    }

    /**
     * Passing null restores the defaults: the left icon finishes the top activity and other taps
     * are ignored.
     */
    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * Callbacks for the five tappable parts. This class attaches a handler to a part only when XML
     * configured it, so for example onRightTextClick fires only if rightFirstText was non-empty.
     */
    public interface TitleBarListener {
        void onLeftTextClick();

        void onLeftImageClick();

        void onRightTextClick();

        void onRightImageClick();

        void onSecondRightImageClick();
    }

    /**
     * These getters expose views from the inflated inner toolbar so callers can change them after
     * construction.
     */
    public ImageView getIvLeft() {
        return ivLeft;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvLeft() {
        return tvLeft;
    }

    public TextView getTvRight() {
        return tvRight;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public ImageView getIvSecondRight() {
        return ivSecondRight;
    }

}
