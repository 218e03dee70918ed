/*
 * Runs PIN operations on a named certificate store: changing the admin PIN, changing the user PIN,
 * and resetting the user PIN with the admin PIN. Each button handler clears resultText, checks its
 * required fields, opens a fresh ESACertStore with the store name and then makes one PIN call.
 * logResult appends each call's error state, and the handler stops at the first nonzero code.
 * Nothing is kept between clicks, so every operation opens the store again. A success message
 * replaces the log at the end.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.topesa.ESACodeObject;

public class EsaPinActivity extends Activity implements View.OnClickListener {
    TextView backButton;
    TextView resultText;
    EditText storeNameInput;
    EditText adminPinInput;
    EditText userPinInput;
    EditText newPinInput ;
    TextView changeAdminPinButton;
    TextView changeUserPinButton;
    TextView resetUserPinButton;

    /**
     * 修改管理员pin
     */
    private void changeAdminPin() {
        // Clearing first keeps logs from earlier operations out of this one.
        resultText.setText("");
        // All inputs are trimmed, so leading or trailing spaces in a PIN are never passed to the
        // store.
        String storeName =storeNameInput.getText().toString().trim();
        String adminPin = adminPinInput.getText().toString().trim();
        String newPin = newPinInput.getText().toString().trim();

        if(TextUtils.isEmpty(storeName)){
            resultText.setText("请输入storename");
            return;
        }
        if(TextUtils.isEmpty(adminPin)){
            resultText.setText("请输入adminPin");
            return;
        }
        if(TextUtils.isEmpty(newPin)){
            resultText.setText("请输入新pin码");
            return;
        }
        ESACertStore certStore =new ESACertStore();
        // The store must be opened successfully before any PIN call; a nonzero code ends the run
        // with its error logged.
        int initInstance = certStore.initInstance(storeName);
        logResult("certStore.initInstance", certStore);
        if (initInstance != 0) {
            return;
        }
        // The admin flow passes 1 as the last argument, while changeUserPin passes 2, with the
        // same order of old PIN and then new PIN.
        initInstance = certStore.changePin(adminPin, newPin, 1);
        logResult("certStore.changePin", certStore);
        if (initInstance != 0) {
            return;
        }
        resultText.setText("管理员pin修改成功");
    }

    /**
     * 变更用户pin
     */
    private void changeUserPin() {
        resultText.setText("");
        // Store name, user PIN and new PIN are required here, checked in that order.
        String storeName =storeNameInput.getText().toString().trim();
        String adminPin = adminPinInput.getText().toString().trim();
        String newPin = newPinInput.getText().toString().trim();
        String userPin = userPinInput.getText().toString().trim();
        // Only userPin and newPin go to changePin, so the admin PIN field may stay empty here.
        if(TextUtils.isEmpty(storeName)){
            resultText.setText("请输入storename");
            return;
        }
        if(TextUtils.isEmpty(userPin)){
            resultText.setText("请输入userPin");
            return;
        }
        if(TextUtils.isEmpty(newPin)){
            resultText.setText("请输入newPin");
            return;
        }
        ESACertStore certStore =new ESACertStore();
        int initInstance = certStore.initInstance(storeName);
        logResult("certStore.initInstance", certStore);
        if (initInstance != 0) {
            return;
        }
        // Same call as in changeAdminPin, but with the user PIN as the old value and 2 as the last
        // argument.
        initInstance = certStore.changePin(userPin, newPin,2);
        logResult("certStore.changePin", certStore);
        if (initInstance != 0) {
            return;
        }
        resultText.setText("用户pin修改成功");
    }

    /**
     * 重置用户pin码
     */
    private void resetUserPin() {
        resultText.setText("");
        String storeName =storeNameInput.getText().toString().trim();
        String adminPin = adminPinInput.getText().toString().trim();
        String newPin = newPinInput.getText().toString().trim();
        // Store name, admin PIN and new PIN are required, checked in that order.
        if(TextUtils.isEmpty(storeName)){
            resultText.setText("请输入storename");
            return;
        }
        if(TextUtils.isEmpty(adminPin)){
            resultText.setText("请输入adminPin");
            return;
        }
        if(TextUtils.isEmpty(newPin)){
            resultText.setText("请输入newPin");
            return;
        }
        ESACertStore certStore =new ESACertStore();
        int initInstance = certStore.initInstance(storeName);
        logResult("certStore.initInstance", certStore);
        if (initInstance != 0) {
            return;
        }
        // Passes the admin PIN and the new PIN; the current user PIN field is never read on this
        // path.
        initInstance = certStore.resetUserPin(adminPin, newPin);
        logResult(" certStore.resetUserPin", certStore);
        if (initInstance != 0) {
            return;
        }
        resultText.setText("重置pinm码成功");
    }

    /**
     * 打印结果到界面
     */
    public void logResult(String methodName, ESACodeObject codeObject) {
        // Reads the current text so the new step is appended; for example, after initInstance and
        // changePin both log, the view holds two blocks, each ending in a dashed line.
        String s = resultText.getText().toString();
        StringBuilder sb =new StringBuilder();
        sb.append(s);
        sb.append("\n");
        sb.append(methodName);
        sb.append("\n");
        sb.append("getErrorCode:+");
        sb.append(codeObject.getErrorCode());
        sb.append("\n");
        sb.append("getErrorMessage:");
        sb.append(codeObject.getErrorMessage());
        sb.append("\n");
        sb.append("getErrorTraceCallChain:");
        sb.append(codeObject.getErrorTraceCallChain());
        sb.append("\n");
        sb.append("----------------------------");
        resultText.setText(sb.toString());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; clicks from any other view are ignored.
        int vId =v.getId();
        if(vId==R.id.tv_change_admin_pin){
            changeAdminPin();
        }else if (vId==R.id.tv_change_user_pin){
            changeUserPin();
        }else if (vId==R.id.tv_reset_user_pin){
            resetUserPin();
        }else if(vId==R.id.tv_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain every id looked up below, because listeners are attached to the
        // found views with no null check.
        setContentView(R.layout.act_pin_operation);
        resultText = findViewById(R.id.tv_result);
        storeNameInput = findViewById(R.id.et_storename);
        adminPinInput = findViewById(R.id.et_admin_pin);
        userPinInput = findViewById(R.id.et_user_pin);
        newPinInput = findViewById(R.id.et_new_pin);
        backButton = findViewById(R.id.tv_back);
        changeAdminPinButton = findViewById(R.id.tv_change_admin_pin);
        changeUserPinButton = findViewById(R.id.tv_change_user_pin);
        resetUserPinButton = findViewById(R.id.tv_reset_user_pin);
        changeAdminPinButton.setOnClickListener(this);
        changeUserPinButton.setOnClickListener(this);
        resetUserPinButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }
}
