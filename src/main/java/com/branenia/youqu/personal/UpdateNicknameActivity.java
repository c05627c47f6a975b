/*
 * Edits the nickname kept in prefs under nike_name. The saved value is loaded into the input, and
 * a TextWatcher keeps a count out of 24, trims longer input, and shows the title-bar save button
 * only when the text is non-empty and differs from the saved value. Pressing that button validates
 * the text and sends it with StringServerController. On success the new value is saved locally and
 * the activity finishes with RESULT_OK, while back or the left button finish with the current
 * result code.
 */
package com.branenia.youqu.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenia.youqu.R;
import com.branenia.youqu.util.PrefsHelper;
import com.branenia.youqu.util.ToastUtil;
import com.branenia.youqu.controller.StringServerController;
import com.branenia.youqu.controller.ResultListener;
import com.branenia.youqu.main.BaseActivity;
import com.branenia.youqu.model.ErrorModel;

/**
 * 修改昵称
 */
public class UpdateNicknameActivity extends BaseActivity implements
        View.OnClickListener, ResultListener {
    private EditText nicknameInput;
    private TextView numberText;
    private ImageView clearButton;
    /**
     * Last saved nickname, not null once loadNickname has run; the watcher compares the input
     * against it to decide whether the save button shows.
     */
    private String nickname;
    private String updateTag = "update_nick_name_tag";
    /**
     * Returned by onLeftClick; becomes RESULT_OK only after a successful save.
     */
    private int resultCode = Activity.RESULT_CANCELED;

    TextWatcher watcher = new TextWatcher() {
        private CharSequence charSequence;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Kept for afterTextChanged, which reads its length as the current character count.
            charSequence = s;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor range is captured before any trimming so the deletion below is measured
            // from where the user typed.
            selectionStart = nicknameInput.getSelectionStart();
            selectionEnd = nicknameInput.getSelectionEnd();

            numberText.setText(charSequence.length() + "/24");

            // The save button shows only for non-empty text that differs from the saved nickname,
            // so an unchanged value is never offered for sending.
            if (nicknameInput.getText().toString() != null
                    && !"".equals(nicknameInput.getText().toString())
                    && !nickname.equals(nicknameInput.getText().toString())) {
                rightButton.setVisibility(View.VISIBLE);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            if (charSequence.length() > 24) {
                ToastUtil.showToast(UpdateNicknameActivity.this, "你输入的字数已经超过了限制！");
                // Deletes the characters over the limit before the cursor. Example: typing a 25th
                // character at the end deletes index 24, which leaves 24 characters.
                s.delete(selectionStart - (charSequence.length() - 24), selectionEnd);
                int tempSelection = selectionStart;
                // setText runs the watcher again, but the text now has at most 24 characters, so
                // this trim branch does not repeat.
                nicknameInput.setText(s);
                nicknameInput.setSelection(tempSelection);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View child = LayoutInflater.from(this).inflate(
                R.layout.update_nickname, null);
        setContentView(child);
        setView(child);
        initView();
        loadNickname();
    }

    /**
     * 初始化
     */
    private void initView() {
        nicknameInput = (EditText) findViewById(R.id.edit_nickname);
        numberText = (TextView) findViewById(R.id.show_number);
        clearButton = (ImageView) findViewById(R.id.clearInput);

        setLogoBackground(R.drawable.small_name_header);

        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        // Registered before loadNickname fills the box, so the first setText already runs it; the
        // text then equals nickname, so the save button stays hidden.
        nicknameInput.addTextChangedListener(watcher);
    }

    /**
     * 读取已保存的昵称
     */
    private void loadNickname() {
        nickname = PrefsHelper.getString(this, "nike_name");
        // A missing pref becomes empty so the watcher's equals call and the counter both work.
        if (nickname == null) {
            nickname = "";
        }
        nicknameInput.setText(nickname);
        numberText.setText(nickname.length() + "/24");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleRight:
                // Only text that passes validateNickname is sent; the outcome returns through
                // onResult or onError with updateTag.
                if (validateNickname()) {

                    StringServerController.getInstance(this, true, true)
                            .updateNickname(PrefsHelper.getUserId(this) + "", nicknameInput.getText().toString(), this, updateTag);
                }
                break;
            case R.id.clearInput:
                nicknameInput.setText("");
                break;
        }
    }

    /**
     * 验证所要更改的昵称
     */
    private boolean validateNickname() {

        // Checks stop at the first failure, each with its own toast; besides empty input, the
        // literal texts 未设置 and null are refused.
        if (nicknameInput.getText().toString() == null
                || "".equals(nicknameInput.getText().toString())) {
            ToastUtil.showToast(this, "请输入昵称");
            return false;
        } else if ("未设置".equals(nicknameInput.getText().toString())) {
            ToastUtil.showToast(this, "不能使用‘未设置’作为昵称");
            return false;
        } else if ("null".equals(nicknameInput.getText().toString())) {
            ToastUtil.showToast(this, "不能使用null作为昵称");
            return false;
        }

        return true;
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

    @Override
    public void onResult(Object result, String tag) {

        // Updating nickname makes later watcher comparisons use the newly saved value.
        nickname = nicknameInput.getText().toString();
        rightButton.setVisibility(View.GONE);
        // Saved under the same nike_name key that loadNickname reads.
        PrefsHelper.setString(this, "nike_name", nicknameInput.getText()
                .toString());
        resultCode = Activity.RESULT_OK;
        onLeftClick();
        ToastUtil.showToast(this, "修改成功");
    }

    @Override
    public void onError(ErrorModel errorMessage, String tag) {
        // The screen stays open with the typed text so the user can retry.
        resultCode = Activity.RESULT_CANCELED;
        ToastUtil.showToast(this, errorMessage.getErrorMessage());
    }
}
