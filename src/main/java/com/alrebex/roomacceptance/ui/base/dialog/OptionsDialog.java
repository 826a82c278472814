/*
 * Shows a dialog with a title, up to three labelled options and a text field, configured from an
 * OptionsBuilder, and reports the text and the chosen OPTION to an OptionCallback. Callers get it
 * from create and call applyBuilder before showing it. onCreate reads the copied fields to hide
 * options with empty text, drop a preselection that points at a hidden option, and check the
 * preselected radio. selectedOption keeps the builder's preselection, while currentOption follows
 * the user's latest pick. Tapping an option restores defaultText only when it is the preselected
 * one and otherwise clears the field. Cancel and confirm read the radios again before calling
 * back, and neither dismisses the dialog.
 */
package com.alrebex.roomacceptance.ui.base.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.util.StringUtils;
import com.alrebex.roomacceptance.util.ViewUtils2;
import com.alrebex.roomacceptance.wiget.ContainsEmojiEditText;

public class OptionsDialog extends BaseDialog {

    private ContainsEmojiEditText contentEdit;
    private TextView titleView;
    private ImageView closeButton;
    private TextView cancelButton;
    private TextView enterButton;
    private TextView optionTitleView;
    private TextView option0View, option1View, option2View;
    private String title, optionTitle, hint, defaultText, option0Text, option1Text, option2Text;
    private RadioButton radio0, radio1, radio2;
    private OptionCallback callback;
    private View qualifiedGroup;
    /**
     * selectedOption marks the option whose defaultText can be restored; currentOption is
     * rewritten on every option tap and recomputed from the radios on cancel and confirm.
     */
    private OPTION currentOption = OPTION.NONE, selectedOption = OPTION.NONE;
    /**
     * Copied from the builder, but forced to false in onCreate when no option has text.
     */
    private boolean qualifiedVisible;

    /**
     * Private so that instances come from create, which takes an Activity as the context.
     */
    private OptionsDialog(@NonNull Context context) {
        super(context, R.style.CuomDialogStyle);
    }

    public static OptionsDialog create(@NonNull Activity activity){
        return new OptionsDialog(activity);
    }

    /**
     * Copies every builder field, nulls included, so it replaces all earlier settings. It must run
     * before onCreate for the texts, visibility and preselection to show, because initViews
     * applies them only there.
     */
    public OptionsDialog applyBuilder(OptionsBuilder builder){
        title = builder.title;
        optionTitle = builder.optionTitle;
        option0Text = builder.option0Text;
        option1Text = builder.option1Text;
        option2Text = builder.option2Text;
        hint = builder.hint;
        defaultText = builder.defaultText;
        selectedOption = builder.selectedOption;
        qualifiedVisible = builder.qualifiedVisible;
        callback = builder.callback;
        return this;
    }

    @Override
    Point getDialogSize() {
        // 320 by 280 dp, converted to pixels for BaseDialog.
        return new Point(ViewUtils2.dpToPx(getContext(),320), ViewUtils2.dpToPx(getContext(),280));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setListeners();
    }

    public void setTitleText(String strTitle) {
        titleView.setText(strTitle);
    }

    public void setHint(String strHint) {
        contentEdit.setHint(strHint);
    }

    public void setOptionTitle(String optionTitle) {
        // Sets the hint of the option title label; initViews also sets the same string as its
        // text.
        optionTitleView.setHint(optionTitle);
    }

    private void initViews() {
        // With no option texts the whole group is hidden, even if the builder asked to show it.
        if (StringUtils.isEmpty(option0Text) && StringUtils.isEmpty(option1Text) && StringUtils.isEmpty(option2Text)){
            qualifiedVisible = false;
        }
        qualifiedGroup = findView(R.id.qualifiedGroup);
        qualifiedGroup.setVisibility(qualifiedVisible ? View.VISIBLE : View.GONE);
        closeButton = (ImageView) findView(R.id.iv_delete);
        cancelButton = (TextView) findView(R.id.tvCancle);
        enterButton = (TextView) findView(R.id.tvEnter);
        titleView = (TextView) findView(R.id.tvTitle);
        optionTitleView = (TextView) findView(R.id.tvOptionTitle);
        option0View = (TextView) findView(R.id.tvOption0);
        option1View = (TextView) findView(R.id.tvOption1);
        option2View = (TextView) findView(R.id.tvOption2);

        contentEdit = (ContainsEmojiEditText) findView(R.id.etContent);
        contentEdit.setSelection(contentEdit.getText().toString().length());
        radio0 = (RadioButton) findView(R.id.rd0);
        radio1 = (RadioButton) findView(R.id.rd1);
        radio2 = (RadioButton) findView(R.id.rd2);

        setHint(hint);
        setOptionTitle(optionTitle);
        optionTitleView.setText(optionTitle);
        if (!StringUtils.isEmpty(option0Text)){
            option0View.setText(option0Text);
        } else {
            // A preselection that points at a hidden option is dropped, so no invisible radio ends
            // up checked. Example: an empty option0Text with selectedOption FIRST gives NONE, so
            // no radio is checked and defaultText is not filled.
            if (selectedOption == OPTION.FIRST){
                selectedOption = OPTION.NONE;
            }
            option0View.setVisibility(View.GONE);
            radio0.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(option1Text)){
            option1View.setText(option1Text);
        } else {
            if (selectedOption == OPTION.SENCOND){
                selectedOption = OPTION.NONE;
            }
            option1View.setVisibility(View.GONE);
            radio1.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(option2Text)){
            option2View.setText(option2Text);
        } else {
            if (selectedOption == OPTION.THIRD){
                selectedOption = OPTION.NONE;
            }
            option2View.setVisibility(View.GONE);
            radio2.setVisibility(View.GONE);
        }
        // The user's pick starts at the preselection, after any reset above.
        currentOption = selectedOption;
        setTitleText(title);

        if (selectedOption != OPTION.NONE){
            if (selectedOption == OPTION.FIRST){
                radio0.setChecked(true);
            } else if (selectedOption == OPTION.SENCOND){
                radio1.setChecked(true);
            } else if (selectedOption == OPTION.THIRD){
                radio2.setChecked(true);
            }
            // Filled whenever selectedOption is not NONE after the checks above; with NONE the
            // field keeps the layout's content.
            contentEdit.setText(defaultText);
        }
    }

    private void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null){
                    return;
                }

                // The radios are tested in the order 0, 1, 2 and the first checked one wins; none
                // checked yields NONE. This overrides whatever the tap handlers stored in
                // currentOption.
                if (radio0.isChecked()){
                    currentOption = OPTION.FIRST;
                } else if (radio1.isChecked()){
                    currentOption = OPTION.SENCOND;
                } else if (radio2.isChecked()){
                    currentOption = OPTION.THIRD;
                } else {
                    currentOption = OPTION.NONE;
                }
                // The dialog stays open; the callback decides whether to dismiss it.
                callback.onCancel(contentEdit.getText().toString(), currentOption);
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback == null){
                    return;
                }

                // Confirm uses the same mapping from radios to OPTION as cancel.
                if (radio0.isChecked()){
                    currentOption = OPTION.FIRST;
                } else if (radio1.isChecked()){
                    currentOption = OPTION.SENCOND;
                } else if (radio2.isChecked()){
                    currentOption = OPTION.THIRD;
                } else {
                    currentOption = OPTION.NONE;
                }
                callback.onConfirm(contentEdit.getText().toString(), currentOption);
            }
        });
        contentEdit.setInputStatusListener(new ContainsEmojiEditText.InputStatusListener() {
            @Override
            public void onEmojiBlocked() {
                // Without a callback, emoji rejections are dropped.
                if (callback == null){
                    return;
                }
                callback.onEmojiRejected("不支持emoji表情输入");
            }
        });
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a radio records the pick and resets the field. Example: with
                // selectedOption SENCOND and defaultText "ok", tapping radio0 clears the field,
                // and tapping radio1 again restores "ok" and discards any typed text.
                currentOption = OPTION.FIRST;
                if (selectedOption == OPTION.FIRST){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
        option0View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts like its radio: it checks radio0 and applies the same text rule,
                // so a tap on the text has the same effect as a tap on the button.
                radio0.setChecked(true);
                currentOption = OPTION.FIRST;
                if (selectedOption == OPTION.FIRST){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentOption = OPTION.SENCOND;
                if (selectedOption == OPTION.SENCOND){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
        option1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second label mirrors option0View for radio1.
                radio1.setChecked(true);
                currentOption = OPTION.SENCOND;
                if (selectedOption == OPTION.SENCOND){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentOption = OPTION.THIRD;
                if (selectedOption == OPTION.THIRD){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
        option2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third label does the same for radio2.
                radio2.setChecked(true);
                currentOption = OPTION.THIRD;
                if (selectedOption == OPTION.THIRD){
                    contentEdit.setText(defaultText);
                } else {
                    contentEdit.setText("");
                }
            }
        });
    }

    /**
     * Replaces the callback that the listeners read at tap time, overriding the one from
     * applyBuilder.
     */
    public void setCallback(OptionCallback callback) {
        this.callback = callback;
    }

    @Override
    int getLayoutId() {
        return R.layout.dialog_options;
    }

    public enum OPTION{
        /**
         * FIRST, SENCOND and THIRD map to radio0, radio1 and radio2; NONE means no radio is
         * checked.
         */
        NONE, FIRST, SENCOND, THIRD
    }

    public static class OptionsBuilder{
        private String title, optionTitle, option0Text, option1Text, option2Text, hint, defaultText;
        /**
         * Left null unless setSelectedOption is called, and applyBuilder copies it as it is rather
         * than as NONE.
         */
        private OPTION selectedOption;
        private OptionCallback callback;
        /**
         * Defaults to false, so the option group is hidden unless it is requested.
         */
        private boolean qualifiedVisible;

        public OptionsBuilder() {
        }

        public OptionsBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
        public OptionsBuilder setOptionTitle(String optionTitle) {
            this.optionTitle = optionTitle;
            return this;
        }
        public OptionsBuilder setOption0Text(String option0Text) {
            this.option0Text = option0Text;
            return this;
        }
        public OptionsBuilder setOption1Text(String option1Text) {
            this.option1Text = option1Text;
            return this;
        }
        public OptionsBuilder setOption2Text(String option2Text) {
            this.option2Text = option2Text;
            return this;
        }
        public OptionsBuilder setHint(String hint) {
            this.hint = hint;
            return this;
        }
        public OptionsBuilder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }
        public OptionsBuilder setSelectedOption(OPTION selectedOption) {
            this.selectedOption = selectedOption;
            return this;
        }
        public OptionsBuilder setQualifiedVisible(boolean qualifiedVisible) {
            this.qualifiedVisible = qualifiedVisible;
            return this;
        }
        public OptionsBuilder setCallback(OptionCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    /**
     * onCancel and onConfirm get the field text and the OPTION read from the radios at tap time;
     * onEmojiRejected gets a fixed message.
     */
    public interface OptionCallback {
        void onCancel(String content, OPTION option);
        void onConfirm(String content, OPTION option);
        void onEmojiRejected(String err);
    }
}
