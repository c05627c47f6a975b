/*
 * Lets the user change their sex setting. The value stored under the sex pref decides which of two
 * check icons is shown. Tapping a row or icon for the other choice calls submitSex, which records
 * the text form in sexValue and sends the numeric code with StringServerController. On success
 * sexValue is saved to prefs and the activity finishes with RESULT_OK; back and the left button
 * return the current result code.
 */
package com.branenia.youqu.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

/**
 * 修改性别
 */
public class UpdateSexActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;
    private String updateTag = "update_sex_tag";
    /**
     * Set by submitSex before the request so onResult can store the matching text.
     */
    private String sexValue = "";
    private int resultCode = Activity.RESULT_CANCELED;
    /**
     * Codes sent to the server by updateSex; submitSex accepts only these two.
     */
    private static final int MALE = 1;
    private static final int FEMALE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View child = LayoutInflater.from(this).inflate(R.layout.update_sex, null);
        setContentView(child);
        setView(child);
        initView();
        showCurrentSex();
    }

    private void initView() {
        setLogoBackground(R.drawable.sex_header);
        maleLayout = (RelativeLayout) findViewById(R.id.maleRl);
        maleIcon = (ImageView) findViewById(R.id.male);
        femaleLayout = (RelativeLayout) findViewById(R.id.femaleRl);
        femaleIcon = (ImageView) findViewById(R.id.female);

        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
    }

    /**
     * 显示当前保存的用户性别
     */
    private void showCurrentSex() {
        String sex = PrefsHelper.getString(this, "sex");
        // Any stored value other than 男 shows the female mark; no stored value shows neither,
        // which lets either choice be submitted.
        if (sex != null) {
            if ("男".equals(sex)) {
                femaleIcon.setVisibility(View.GONE);
                maleIcon.setVisibility(View.VISIBLE);
            } else {
                femaleIcon.setVisibility(View.VISIBLE);
                maleIcon.setVisibility(View.GONE);
            }

        } else {
            femaleIcon.setVisibility(View.GONE);
            maleIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maleRl:
            case R.id.male:
                // Submits only when the choice differs from the shown one or nothing is shown, so
                // picking the current sex sends no request.
                if (femaleIcon.getVisibility() == View.VISIBLE
                        || (femaleIcon.getVisibility() == View.GONE && maleIcon.getVisibility() == View.GONE)) {
                    submitSex(MALE);
                }
                break;
            case R.id.femaleRl:
            case R.id.female:
                if (maleIcon.getVisibility() == View.VISIBLE
                        || (femaleIcon.getVisibility() == View.GONE && maleIcon.getVisibility() == View.GONE)) {
                    submitSex(FEMALE);
                }
                break;
        }
    }

    @Override
    protected void onLeftClick() {
        setResult(resultCode);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnBoolean;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onLeftClick();
            returnBoolean = true;
        } else {
            returnBoolean = super.onKeyDown(keyCode, event);
        }
        return returnBoolean;
    }

    /**
     * 提交性别到服务器
     *
     * @param sexType 性别类型 1:男 2:女
     */
    private void submitSex(int sexType) {
        if (sexType == MALE) {
            sexValue = "男";
        } else if (sexType == FEMALE) {
            sexValue = "女";
        } else {
            // Thrown before any request, so an unknown code never reaches the server.
            throw new IllegalArgumentException("sex'tag must " + MALE + " or " + FEMALE
                    + " in updateSex method()");
        }
        // The int code goes to the server while sexValue keeps the text for prefs.
        StringServerController.getInstance(this, true, true)
                .updateSex(PrefsHelper.getUserId(this) + "", sexType, this, updateTag);
    }

    @Override
    public void onResult(Object result, String tag) {

        // Writes the text form, which showCurrentSex reads back the next time the screen opens.
        PrefsHelper.setString(this, "sex", sexValue);
        resultCode = Activity.RESULT_OK;
        onLeftClick();
        ToastUtil.showToast(this, "修改成功");
    }

    @Override
    public void onError(ErrorModel errorMessage, String tag) {
        // The marks are left as they were, so the user can try again.
        resultCode = Activity.RESULT_CANCELED;
        ToastUtil.showToast(this, errorMessage.getErrorMessage());
    }
}
