/*
 * Content view for a configurable confirm dialog. The constructor stores the title, subtitle,
 * optional Base64 image, checkbox flag, button texts, subtitle alignment and orientation. It then
 * calls initView to inflate the layout and find the views, and after that initData, which fills
 * them. The subtitle appears either as plain text or as the checkbox label, and the image area and
 * cancel button are hidden when their input is empty. A tap on either button goes to one
 * DialogClickListener together with the checkbox state, which getIsChecked also returns.
 */
package com.brivolix.bangbangshizi.hybrid.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.design.widget.RoundRecyclingImageView;
import com.syronix.utils.BitmapUtils;
import com.brivolix.bangbangshizi.hybrid.R;

public class ConfigCommonDialogView extends LinearLayout implements View.OnClickListener {
    private CheckBox mCheckBox;
    private ViewGroup mImgLayout;
    private TextView mTitleText;
    private TextView mContentText;
    private RoundRecyclingImageView mHeadBigImage;
    private TextView mOkButton;
    private TextView mCancelButton;

    private String mTitle;
    private String mSubTitle;

    /**
     * Passed through BitmapUtils.split64Str before decoding; empty or null hides the whole image
     * area.
     */
    private String ImgBase64;

    private boolean hasCheckBox;

    private String mSubmitText;
    private String mCancelText;

    /**
     * Only the value 1 changes the layout (left alignment); every other value keeps the layout's
     * default.
     */
    private int subTitleAlign;

    Context context;

    /**
     * Only 0, combined with a non-empty image, changes anything: the subtitle is then cut to one
     * line.
     */
    private int orientation;

    DialogClickListener dialogClickInterface;

    public ConfigCommonDialogView(Context context, String mTitle, String mSubTitle,
                                  String imgBase64, boolean hasCheckBox, String mSubmitText, String mCancelText
            , int subTitleAlign
            , int orientation) {
        super(context);
        this.mTitle = mTitle;
        this.mSubTitle = mSubTitle;
        ImgBase64 = imgBase64;
        this.hasCheckBox = hasCheckBox;
        this.mSubmitText = mSubmitText;
        this.mCancelText = mCancelText;
        this.subTitleAlign = subTitleAlign;
        // This must be set before initView, which inflates the layout with this field.
        this.context = context;
        this.orientation = orientation;
        initView();
        initData();
    }

    public boolean getIsChecked() {
        // The checkbox is read even when it is hidden, so in plain-text mode this returns the
        // layout's default state.
        return mCheckBox.isChecked();
    }

    void initData() {
        mTitleText.setText(mTitle);
        // With a checkbox, the subtitle becomes its label and the plain content text is hidden;
        // without one, it is the other way round.
        if (hasCheckBox) {
            mContentText.setVisibility(GONE);
            mCheckBox.setVisibility(VISIBLE);
            mCheckBox.setText(mSubTitle);
        } else {
            mContentText.setVisibility(VISIBLE);
            mCheckBox.setVisibility(GONE);
            mContentText.setText(mSubTitle);
        }
        if (TextUtils.isEmpty(ImgBase64)) {
            mImgLayout.setVisibility(GONE);
        } else {
            mImgLayout.setVisibility(VISIBLE);
            Bitmap bitmap = BitmapUtils.decode64ToBitmap(BitmapUtils.split64Str(ImgBase64));
            mHeadBigImage.setImageBitmap(bitmap);
        }
        mOkButton.setText(mSubmitText);
        // An empty cancel text hides the cancel button, leaving submit as the only action.
        if (TextUtils.isEmpty(mCancelText)) {
            mCancelButton.setVisibility(GONE);
        } else {
            mCancelButton.setVisibility(VISIBLE);
            mCancelButton.setText(mCancelText);
        }
        if (subTitleAlign == 1) {
            // The cast requires tv_common_content to sit in a FrameLayout in the layout. The same
            // params object is then given to the checkbox, so both views share one LEFT-gravity
            // instance.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContentText.getLayoutParams();
            params.gravity = Gravity.LEFT;
            mContentText.setLayoutParams(params);
            mCheckBox.setLayoutParams(params);
            mContentText.setGravity(Gravity.LEFT);
            mCheckBox.setGravity(Gravity.LEFT);
        }

        // horizontal layout with an image: keep the content on one line
        if (orientation == 0 && !TextUtils.isEmpty(ImgBase64)) {
            mContentText.setMaxLines(1);
            mContentText.setEllipsize(TextUtils.TruncateAt.END);
            mCheckBox.setMaxLines(1);
            mCheckBox.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    void initView() {
        // The inflated layout is attached to this view, so the findViewById calls below search it.
        LinearLayout.inflate(context, R.layout.dialog_config_common_layout, this);
        mHeadBigImage = (RoundRecyclingImageView) findViewById(R.id.head_big_image);
        mTitleText = (TextView) findViewById(R.id.tv_common_title);
        mContentText = (TextView) findViewById(R.id.tv_common_content);
        mOkButton = (TextView) findViewById(R.id.tv_common_submit);
        mCancelButton = (TextView) findViewById(R.id.tv_common_cancel);
        mCheckBox = (CheckBox) findViewById(R.id.chb_common_content);
        mImgLayout = (ViewGroup) findViewById(R.id.head_layout);

        // Only these two views get this listener; onClick tells them apart by view id.
        mCancelButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_common_submit) {
            // Without a listener, taps on the buttons do nothing.
            if (dialogClickInterface != null) {
                dialogClickInterface.onSubmit(mCheckBox.isChecked());
            }
        } else if (id == R.id.tv_common_cancel) {
            if (dialogClickInterface != null) {
                dialogClickInterface.cancel(mCheckBox.isChecked());
            }
        }
    }

    /**
     * Can be set at any time after construction; taps before that are dropped.
     */
    public void setDialogButtonListener(DialogClickListener dialogClickInterface) {
        this.dialogClickInterface = dialogClickInterface;
    }

    public interface DialogClickListener {
        public void onSubmit(boolean isChecked);

        public void cancel(boolean isChecked);
    }
}
