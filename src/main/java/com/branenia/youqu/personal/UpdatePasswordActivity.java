/*
 * Changes the user's password from two inputs that start empty, each with an icon that clears it.
 * The submit button runs validatePasswords and, if it passes, sends the new password with the user
 * id through StringServerController. Success returns to the previous screen via onBackPressed and
 * shows a toast; an error shows the ErrorModel message and leaves the screen open.
 */
package com.branenia.youqu.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.branenia.youqu.R;
import com.branenia.youqu.util.EmailUtil;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseActivity implements
        View.OnClickListener, ResultListener {
    // 密码输入框
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    // 清除密码
    private ImageView clearNewButton;
    private ImageView clearConfirmButton;
    // 提交按钮
    private Button submitButton;
    /**
     * Tag sent with the request and handed back to onResult and onError.
     */
    private String updateTag = "update_password_tag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View child = LayoutInflater.from(this).inflate(
                R.layout.update_password, null);
        setContentView(child);
        setView(child);
        initView();
        // Runs after initView so both boxes start empty.
        clearInputs();
    }

    /**
     * 初始化
     */
    private void initView() {
        newPasswordInput = (EditText) findViewById(R.id.edit_NewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.edit_ConfirmPassword);
        clearNewButton = (ImageView) findViewById(R.id.clearNewPasswordInput);
        clearConfirmButton = (ImageView) findViewById(R.id.clearConfirmPasswordInput);
        submitButton = (Button) findViewById(R.id.submmit);

        setLogoBackground(R.drawable.password_header);

        clearNewButton.setOnClickListener(this);
        clearConfirmButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 清空密码输入框
     */
    private void clearInputs() {
        newPasswordInput.setText("");
        confirmPasswordInput.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submmit:// 验证通过即可提交所要更改的密码到服务器
                // Only the new password is sent; the confirm box serves only the equality check.
                if (validatePasswords()) {

                    StringServerController.getInstance(this, true, true)
                            .updatePassword(PrefsHelper.getUserId(this) + "", newPasswordInput.getText().toString(), this, updateTag);
                }
                break;
            case R.id.clearNewPasswordInput:
                newPasswordInput.setText("");
                break;
            case R.id.clearConfirmPasswordInput:
                confirmPasswordInput.setText("");
                break;
        }
    }

    /**
     * 验证修改的密码
     */
    private boolean validatePasswords() {
        // Length bounds are inclusive: 6 and 18 characters pass, 5 or 19 fail; the rule for
        // allowed characters is left to EmailUtil.isValidPassword.
        if (newPasswordInput.getText().toString() == null
                || "".equals(newPasswordInput.getText().toString())
                || newPasswordInput.getEditableText().length() < 6
                || newPasswordInput.getEditableText().length() > 18
                || !EmailUtil.isValidPassword(newPasswordInput.getText().toString())) {
            ToastUtil.showToast(this, "新密码为6~18位，不能为汉字");
            return false;
        }

        if (confirmPasswordInput.getText().toString() == null
                || "".equals(confirmPasswordInput.getText().toString())
                || confirmPasswordInput.getEditableText().length() < 6
                || confirmPasswordInput.getEditableText().length() > 18
                || !EmailUtil.isValidPassword(confirmPasswordInput.getText().toString())) {
            ToastUtil.showToast(this, "确认密码为6~18位，不能为汉字");
            return false;
        }

        // Reached only when both boxes are valid on their own; the comparison is exact and
        // case-sensitive.
        if (!newPasswordInput.getText().toString()
                .equals(confirmPasswordInput.getText().toString())) {
            ToastUtil.showToast(this, "确认密码不一致");
            return false;
        }

        return true;
    }

    @Override
    protected void onLeftClick() {
        // Uses the normal back handling and sets no activity result.
        onBackPressed();
    }

    @Override
    public void onResult(Object result, String tag) {
        onLeftClick();
        ToastUtil.showToast(this, "修改成功");
    }

    @Override
    public void onError(ErrorModel errorMessage, String tag) {
        // Inputs are kept on failure so the user can resubmit.
        ToastUtil.showToast(this, errorMessage.getErrorMessage());
    }
}
