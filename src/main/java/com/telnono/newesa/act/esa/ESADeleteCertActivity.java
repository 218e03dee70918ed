/*
 * Deletes one certificate from a named ESA certificate store using a store name, a user PIN and
 * the certificate as Base64 typed on screen. The delete button runs deleteCertificate, which opens
 * the store, logs in, parses the typed certificate for its serial number, filters the store by
 * that serial, takes the first match and deletes it. After each library call, logResult appends
 * that call's error details to resultView, so the screen shows the run step by step. A nonzero
 * code or a null result stops the run at that step.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;

import java.util.List;

public class ESADeleteCertActivity extends Activity implements View.OnClickListener {

    TextView backView;
    TextView resultView;
    EditText storeNameInput;
    EditText userPinInput;
    EditText certBase64Input;

    TextView deleteButton;
    TextView gotoCertView;

    /**
     * Clearing resultView first matters because logResult appends to whatever text is already
     * there; without this, entries from an earlier click would mix with this run.
     */
    private void deleteCertificate(){
        resultView.setText("");

        String b64 = certBase64Input.getText().toString();
        String userPin = userPinInput.getText().toString();
        String storeName = storeNameInput.getText().toString();

        // Inputs are checked in the order Base64, store name, PIN, and only the first empty one is
        // reported.
        if (TextUtils.isEmpty(b64)){
            resultView.setText("请输入证书的base64");
            return;
        }
        if (TextUtils.isEmpty(storeName)){
            resultView.setText("请输入storename");
            return;
        }
        if (TextUtils.isEmpty(userPin)){
            resultView.setText("请输入userPin");
            return;
        }
        // 删除证书
        ESACertStore certStore = new ESACertStore();

        // Every library call here returns 0 on success, and this method initialises the store with
        // its name and logs in with the PIN before the filter, lookup and delete calls below.
        int resultCode = certStore.initInstance(storeName);
        logResult("certStore.initInstance",certStore);
        if (resultCode != 0){
            // 失败了
            return;
        }



        resultCode = certStore.login(userPin);
        logResult("certStore.login",certStore);
        if (resultCode != 0){
            return;
        }

        ESACertificate cert = new ESACertificate();
        resultCode = cert.initInstance(b64);
        logResult("esacertificate.initInstance",cert);
        if (resultCode != 0){
            return;
        }

        String serialNumber = cert.getSerialNumber();
        logResult("esacertificate.getSerialNumber",cert);
        if (resultCode != 0){
            return;
        }

        // The filter narrows getCerts to certificates with the parsed serial number, so the object
        // deleted is the store's own copy of the typed certificate rather than the parsed object.
        resultCode = certStore.getCertFilter().setSerialNumber(serialNumber);

        logResult("getCertFilter().setSerialNumber",certStore);
        if (resultCode != 0){
            return;
        }

        List<ESACertificate> certs = certStore.getCerts();
        logResult("certStore.getCerts()",certStore);
        if (certs == null){
            return;
        }

        // Only the first match is taken, and deleteCert is given this object returned by the
        // store.
        cert = certs.get(0);
        logResult("certStore.getCerts()",certStore);
        if (cert == null){
            return;
        } else {
            // 删除证书
            resultCode = certStore.deleteCert(cert);
            logResult("certStore.deleteCert",certStore);
            if (resultCode != 0){
                return ;
            }
            // Reaching this branch means the delete returned 0, so the accumulated log is replaced
            // with the success message.
            if (resultCode == 0){
                resultView.setText("删除成功");
                return;
            }
        }

    }
    /**
     * Appends a block with the tag, error code, message and trace chain to resultView's current
     * text. The store and the certificate are both passed in as ESACodeObject, so each one reports
     * the state of its own last call.
     */
    public void logResult(String logTag,ESACodeObject esaCodeObject){
        String log = resultView.getText().toString();

        log += "\n"+logTag;
        log += "\n"+"getErrorCode:+"+esaCodeObject.getErrorCode();
        log += "\n"+"getErrorMessage:"+esaCodeObject.getErrorMessage();
        log += "\n"+"getErrorTraceCallChain:"+esaCodeObject.getErrorTraceCallChain();
        log += "\n"+"----------------------------";

        resultView.setText(log);
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // tv_back closes this screen, btn_delete_cert runs the delete, and tv_goto_cert opens
        // EsaListCertActivity.
        if (id == R.id.tv_back){
            this.finish();
        } else if (id == R.id.btn_delete_cert){
            deleteCertificate();
        } else if (id == R.id.tv_goto_cert){
            Intent intent = new Intent(this,EsaListCertActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_delete_cert);


        // Views are looked up after setContentView, and only the three clickable views get this
        // activity as their listener.
        backView = findViewById(R.id.tv_back);
        resultView = findViewById(R.id.tv_result);
        certBase64Input = findViewById(R.id.et_b64);
        gotoCertView = findViewById(R.id.tv_goto_cert);
        storeNameInput = findViewById(R.id.et_storename);
        deleteButton = findViewById(R.id.btn_delete_cert);
        userPinInput = findViewById(R.id.et_user_pin);

        backView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        gotoCertView.setOnClickListener(this);

    }
}
