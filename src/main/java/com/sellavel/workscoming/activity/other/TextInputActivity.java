/*
 * Lets the user edit one piece of text and returns it to the caller. onCreate reads the title,
 * hint, initial text and length limits from the launching Intent and fills the views. It then
 * registers the activity as its own TextWatcher, so each edit clears any error and refreshes the
 * length counter. The save menu item checks the length and, if it passes, finishes with the text
 * under RESULT_DATA.
 */
package com.sellavel.workscoming.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sellavel.workscoming.R;

public class TextInputActivity extends BaseActivity implements TextWatcher {

    /**
     * 启动TextInputActivity需要提供的数据参数
     */
    public static final String ARG_TITLE = "ARG_TITLE";
    /**
     * A value of 0, or a missing extra, means there is no upper limit and the counter stays
     * hidden.
     */
    public static final String ARG_MAX_LENGTH = "ARG_MAX_LENGTH";
    /**
     * Defaults to 0, which lets empty text be saved.
     */
    public static final String ARG_MIN_LENGTH = "ARG_MIN_LENGTH";
    public static final String ARG_HINT = "ARG_HINT";
    public static final String ARG_DATA = "ARG_DATA";

    /**
     * 启动TextInputActivity后返回的数据
     */
    public static final String RESULT_DATA = "RESULT_DATA";
    /**
     * Sent as the result code in place of RESULT_OK, so callers must compare against this value in
     * onActivityResult.
     */
    public static final int RESULT_CODE = 110;

    private int maxLength = 0;
    private int minLength = 0;

    private TextInputEditText editText;
    private TextView lengthView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_input);
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_text_input_toolbar);
        setSupportActionBar(toolbar);

        // Must run before the extras are applied, because editText and lengthView are used right
        // below.
        initView();

        Intent intent = getIntent();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(intent.getStringExtra(ARG_TITLE));
        }

        maxLength = intent.getIntExtra(ARG_MAX_LENGTH, 0);
        minLength = intent.getIntExtra(ARG_MIN_LENGTH, 0);

        editText.setHint(intent.getStringExtra(ARG_HINT));
        // The text is set before the listener is attached, so it does not reach onTextChanged; the
        // counter is refreshed by hand below.
        editText.setText(intent.getStringExtra(ARG_DATA));

        editText.addTextChangedListener(this);

        // Example: with ARG_DATA "hello" and a max of 10, the counter starts at 5/10.
        onTextChange(editText.getText().length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_text_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_text_input_save) {
            onSave();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {
        editText = (TextInputEditText) findViewById(R.id.content_text_input_edit);
        lengthView = (TextView) findViewById(R.id.content_text_input_length);
    }

    /**
     * Counts raw characters, spaces included. Example: with a min of 2, "a" gets an error; with a
     * max of 10, a 12-character text gets the "最多10个字" error; anything else is returned.
     */
    private void onSave() {
        String data = editText.getText().toString();

        if (data.length() < minLength) {
            editText.findFocus();
            editText.requestFocus();
            editText.setError("字数不能少于" + minLength + "个字哦~");
        } else if (maxLength > 0 && data.length() > maxLength) {
            editText.findFocus();
            editText.requestFocus();
            editText.setError("最多" + maxLength + "个字");
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_DATA, data);
            setResult(RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clears the message set by onSave as soon as the user types.
        editText.setError(null);
        onTextChange(s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Hides the counter when there is no limit. Otherwise it shows, for example, 12/10 in the
     * first colour once past the limit and 10/10 in the second colour.
     */
    private void onTextChange(int length) {
        if (maxLength < 1) {
            if (lengthView.isShown()) {
                lengthView.setVisibility(View.GONE);
            }
        } else {
            if (!lengthView.isShown()) {
                lengthView.setVisibility(View.VISIBLE);
            }
            lengthView.setText(length + "/" + maxLength);
            if (length > maxLength) {
                lengthView.setTextColor(0xFFFD5F39);
            } else {
                lengthView.setTextColor(0xFF9E9E9E);
            }
        }
    }
}
