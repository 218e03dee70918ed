/*
 * Creates a named certificate store from three typed values. A click on the create control checks
 * that the store name, admin PIN and user PIN are non-empty after trimming. It then initialises a
 * new ESACertDeviceUnit and asks it to create the store, appending each call's error state to
 * resultText. The first nonzero return code stops the sequence and leaves that log visible.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertDeviceUnit;
import com.my.topesa.ESACodeObject;

public class EsaGenCerstoreActivity extends Activity implements View.OnClickListener{

    TextView backButton;
    TextView resultText;
    TextView genStoreButton;
    EditText storeNameInput;
    EditText adminPinInput;
    EditText userPinInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gen_cerstore);
        backButton = (TextView)findViewById(R.id.tv_back);
        resultText = (TextView)findViewById(R.id.tv_result);
        storeNameInput = (EditText)findViewById(R.id.et_storename);
        adminPinInput = (EditText)findViewById(R.id.et_admin_pin);
        userPinInput = (EditText)findViewById(R.id.et_user_pin);
        genStoreButton = (TextView)findViewById(R.id.btn_gen_cer_store);
        genStoreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_gen_cer_store) {
            generateCertStore();
        } else if(v.getId() == R.id.tv_back) {
            finish();
        }
    }
    /**
     * Adds to the existing text, and generateCertStore never clears the view, so logs from earlier
     * attempts stay above the newest one.
     */
    public void appendLog(String s, ESACodeObject esaObj) {
        String text = resultText.getText().toString();

        text += "\n" + s + "\n" + "getErrorCode:+" + esaObj.getErrorCode()
                + "\n" + "getErrorMessage:" + esaObj.getErrorMessage() + "\n"
                + "getErrorTraceCallChain:" + esaObj.getErrorTraceCallChain()
                + "\n" + "----------------------------";
        resultText.setText(text);
    }
    private void generateCertStore() {
        String storeName = storeNameInput.getText().toString().trim();
        String adminPin = adminPinInput.getText().toString().trim();
        String userPin = userPinInput.getText().toString().trim();
        if(TextUtils.isEmpty(storeName)) {
            resultText.setText("请输入storeName");
            return;
        }
        if(TextUtils.isEmpty(adminPin)) {
            resultText.setText("请输入adminPin");
            return;
        }
        if(TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入userPin");
            return;
        }
        // A fresh unit is built on every click, and initInstance must return 0 before
        // createCertStore is attempted.
        ESACertDeviceUnit esaCertDeviceUnit = new ESACertDeviceUnit();
        int ret = esaCertDeviceUnit.initInstance();

        appendLog("esaCertDeviceUnit.initInstance()", esaCertDeviceUnit);
        if (ret != 0) {
            return;
        }

        ret = esaCertDeviceUnit.createCertStore(storeName, adminPin, userPin);
        appendLog("esaCertDeviceUnit.createCertStore", esaCertDeviceUnit);
        if (ret != 0) {
            return;
        }
        // Replaces the whole log with a fixed success line.
        resultText.setText("证书库创建成功");
    }
}
