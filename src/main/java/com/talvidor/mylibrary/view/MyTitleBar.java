/*
 * A custom Toolbar that reads its styled XML attributes into fields in the constructor, then
 * init() inflates an inner toolbar layout, fills its title, text and icon views from those fields,
 * and adds it as a child. Each optional text or icon view is set up only when its attribute
 * supplied a value. Click handlers read the listener field at click time, so a TitleBarListener
 * can be set at any point after construction. Getters expose the inner views for changes made
 * after init.
 */
package com.talvidor.mylibrary.view;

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

import com.talvidor.mylibrary.R;
import com.talvidor.mylibrary.utils.AppManager;
import com.talvidor.mylibrary.utils.StringUtils;

public class MyTitleBar extends Toolbar {

    /**
     * Null until setTitleBarListener is called; every click handler checks it on each click
     * instead of capturing it.
     */
    private TitleBarListener titleBarListener;
    private TextView tvTitle = null, tvLeft = null, tvRight = null;
    private ImageView ivLeft = null, ivRight = null, ivSecondRight = null;

    private boolean isBackIconShow = true;// 默认显示返回键

    private String title;
    /**
     * Holds a color resource ID rather than a color value; init resolves it through getColor, so a
     * background applies even when the attribute is absent.
     */
    private int titleBarBackgroundColor = R.color.colorPrimary; // 标题栏背景颜色
    /**
     * Stays 0 unless the toolbarTextColor attribute is given, and init skips coloring the title on
     * 0.
     */
    private int titleTextColor;

    /**
     * Icon bitmaps are decoded once in the constructor from the resource IDs given in XML.
     */
    private Bitmap leftIcon;
    private String leftText;
    private Bitmap rightFirstIcon;
    private Bitmap rightSecondIcon;
    private String rightFirstText;
    private String rightSecondText;


    private Context context;

    public MyTitleBar(Context context) {
        this(context, null);
    }

    public MyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here. The fields must be filled before init() runs, because init
     * reads them only once; changing a field later does not update the views.
     */
    public MyTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // getIndexCount covers only the attributes actually present in XML, so absent ones keep
        // their field defaults (back icon shown, colorPrimary background).
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.MyTitleBar_isBackIconShow) {
                isBackIconShow = typedArray.getBoolean(attr, true);
            } else if (attr == R.styleable.MyTitleBar_toolbarTitle) {
                title = typedArray.getString(attr);
            } else if (attr == R.styleable.MyTitleBar_leftIcon) {
                leftIcon = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(attr, 0));
            } else if (attr == R.styleable.MyTitleBar_leftText) {
                leftText = typedArray.getString(attr);
            } else if (attr == R.styleable.MyTitleBar_rightFirstIcon) {
                rightFirstIcon = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(attr, 0));
            } else if (attr == R.styleable.MyTitleBar_rightFirstText) {
                rightFirstText = typedArray.getString(attr);
            } else if (attr == R.styleable.MyTitleBar_rightSecondIcon) {
                rightSecondIcon = BitmapFactory.decodeResource(getResources(), typedArray.getResourceId(attr, 0));
            } else if (attr == R.styleable.MyTitleBar_rightSecondText) {
                rightSecondText = typedArray.getString(attr);
            } else if (attr == R.styleable.MyTitleBar_toolbarBackground) {
                // Stores the referenced resource ID, not a resolved color; init converts it.
                titleBarBackgroundColor = typedArray.getResourceId(attr, -1);
            } else if (attr == R.styleable.MyTitleBar_toolbarTextColor) {
                titleTextColor = typedArray.getResourceId(attr, -1);
            }
        }
        // Recycled only after every attribute has been read, since the array cannot be used
        // afterwards.
        typedArray.recycle();
        init();
    }

    private void init() {
        // Inflated with no parent, so the layout root's own layout parameters are dropped; the
        // addView call at the end supplies width, height and gravity instead.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(context).inflate(R.layout.title, null);
        tvTitle = toolbar.findViewById(R.id.tvTitle);
        tvLeft = toolbar.findViewById(R.id.tvLeft);
        ivLeft = toolbar.findViewById(R.id.ivLeftIcon);
        tvRight = toolbar.findViewById(R.id.tvRight);
        ivRight = toolbar.findViewById(R.id.ivRightIcon);
        ivSecondRight = toolbar.findViewById(R.id.ivRightSecondIcon);

        // A null or empty title leaves the layout's own text; otherwise it is upper-cased, e.g.
        // "home" shows as "HOME".
        if (!StringUtils.isEmpty(title)) {
            tvTitle.setText(title.toUpperCase());
        }

        // When false, ivLeft keeps its layout visibility, though a leftIcon below still makes it
        // visible.
        if (isBackIconShow) {
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the back image closes the top activity through AppManager;
                    // with one, the listener decides.
                    if (null == titleBarListener) {
                        AppManager.getAppManager().finishTopActivity();
                    } else {
                        titleBarListener.onLeftImageClick();
                    }
                }
            });
        }

        if (!StringUtils.isEmpty(leftText)) {
            tvLeft.setText(leftText);
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener this text click does nothing, unlike the back image.
                    if (null != titleBarListener) {
                        titleBarListener.onLeftTextClick();
                    }
                }
            });
        }

        if (!StringUtils.isEmpty(rightFirstText)) {
            tvRight.setText(rightFirstText);
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != titleBarListener) {
                        titleBarListener.onRightTextClick();
                    }
                }
            });
        }

        // This block runs after the back-icon block, so a leftIcon replaces the image and the click
        // handler set there, with the same fallback when no listener is set.
        if (leftIcon != null) {
            ivLeft.setImageBitmap(leftIcon);
            ivLeft.setVisibility(View.VISIBLE);
            ivLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == titleBarListener) {
                        AppManager.getAppManager().finishTopActivity();
                    } else {
                        titleBarListener.onLeftImageClick();
                    }
                }
            });
        }

        if (rightFirstIcon != null) {
            ivRight.setImageBitmap(rightFirstIcon);
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each right-side element forwards to its own callback, so the second icon
                    // never triggers onRightImageClick.
                    if (null != titleBarListener) {
                        titleBarListener.onRightImageClick();
                    }
                }
            });
        }

        if (rightSecondIcon != null) {
            ivSecondRight.setImageBitmap(rightSecondIcon);
            ivSecondRight.setVisibility(View.VISIBLE);
            ivSecondRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != titleBarListener) {
                        titleBarListener.onSecondRightImageClick();
                    }
                }
            });
        }

        // On API 23 and up the two-argument getColor is used with no theme; older versions use the
        // single-argument form.
        if (titleBarBackgroundColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                toolbar.setBackgroundColor(getResources().getColor(titleBarBackgroundColor, null));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(titleBarBackgroundColor));
            }
        }

        if (titleTextColor != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tvTitle.setTextColor(getResources().getColor(titleTextColor, null));
            } else {
                tvTitle.setTextColor(getResources().getColor(titleTextColor));
            }
        }


        // The inner toolbar fills the width, wraps its content height and is centered horizontally
        // inside this Toolbar.
        addView(toolbar, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Resolves the drawable and gives it bounds at its minimum size, since setCompoundDrawables
     * draws nothing without bounds. It goes in the third slot, which places it after the title
     * text, with 2 pixels of padding.
     */
    public void setTitleDrawableLeft(int resId) {
        Drawable titleStartImage = context.getResources().getDrawable(resId);
        titleStartImage.setBounds(0, 0, titleStartImage.getMinimumWidth(), titleStartImage.getMinimumHeight());
        tvTitle.setCompoundDrawables(null, null, titleStartImage, null);
        tvTitle.setCompoundDrawablePadding(2);
    }

    /**
     * May be called at any time, and passing null restores the default click behavior.
     */
    public void setTitleBarListener(TitleBarListener titleBarListener) {
        this.titleBarListener = titleBarListener;
    }

    /**
     * Click callbacks for the bar. With no listener set, back finishes the top activity and the
     * other clicks do nothing.
     */
    public interface TitleBarListener {
        void onLeftImageClick();

        void onLeftTextClick();

        void onRightImageClick();

        void onRightTextClick();

        void onSecondRightImageClick();
    }

    /**
     * Because init runs inside the constructor, every getter returns its inflated view as soon as
     * the bar exists, whether or not that view is visible.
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
