/*
 * Exports one certificate from a named ESA store as P12 bytes protected by a separate P12
 * password, then shows the bytes Base64 encoded. exportP12 opens the store and parses the typed
 * Base64 certificate for its serial number. It then filters the store by that serial, takes the
 * first match, logs in with the PIN, exports and logs out. logResult appends each call's error
 * details to resultView, and the run stops at the first nonzero code or empty export.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;

public class ESAExportP12Activity extends Activity implements View.OnClickListener {

    EditText certBase64Input;
    EditText storeNameInput;
    EditText pinInput;
    EditText p12PinInput;

    TextView backView;
    TextView exportButton;
    TextView resultView;

    /**
     * Store name, certificate Base64 and PIN are trimmed, but the P12 password is taken exactly as
     * typed, so spaces at its ends become part of it.
     */
    private void exportP12(){
        String b64 = certBase64Input.getText().toString().trim();
        String pin = pinInput.getText().toString().trim();
        String storeName = storeNameInput.getText().toString().trim();
        String p12Pin = p12PinInput.getText().toString();


        // Inputs are checked in the order P12 password, store name, Base64, PIN, and the first
        // empty one is reported.
        if (TextUtils.isEmpty(p12Pin)){
            resultView.setText("请输入p12Pin");
            return;
        }

        if (TextUtils.isEmpty(storeName)){
            resultView.setText("请输入storename");
            return;
        }

        if (TextUtils.isEmpty(b64)){
            resultView.setText("请输入证书的b64");
            return;
        }
        if (TextUtils.isEmpty(pin)){
            resultView.setText("请输入Pin码");
            return;
        }

        ESACertStore certStore = new ESACertStore();
        int resultCode = certStore.initInstance(storeName);
        // On this first failure the text is replaced with the store's trace chain instead of being
        // appended to.
        if (resultCode != 0){
            resultView.setText(certStore.getErrorTraceCallChain());
            return;
        }
        ESACertificate cert = new ESACertificate();
        resultCode = cert.initInstance(b64);
        logResult("certificate.initInstance",cert);
        if (resultCode != 0){
            return;
        }

        String serialNumber = cert.getSerialNumber();
        logResult("certificate.getSerialNumber",certStore);
        if (resultCode != 0){
           return;
        }
        // Filtering by the serial number parsed from the typed Base64 makes getCerts return the
        // store's own copy of that certificate, and that copy is the one exported.
        resultCode = certStore.getCertFilter().setSerialNumber(serialNumber);
        logResult("getCertFilter().setSerialNumber",certStore);
        if (resultCode != 0){
            return;
        }

        ESACertificate storeCert = certStore.getCerts().get(0);
        logResult("certStore.getCerts()",certStore);
        if (resultCode != 0){
            return;
        }

        // Login happens after the lookup and before the export call, and logout follows only a
        // successful export.
        resultCode = certStore.login(pin);
        logResult("certStore.login",certStore);
        if (resultCode != 0){
            return ;
        }
        byte[] p12Cert = storeCert.exportP12WithP12Pwd(p12Pin);
        if (p12Cert == null || p12Cert.length == 0){
            resultView.setText(cert.getErrorTraceCallChain());
            return;
        }

        resultCode = certStore.logout();
        logResult("certStore.logout()",certStore);
        if (resultCode != 0){
            return;
        }
        // Success replaces the whole log with the message and the P12 bytes as single-line Base64,
        // since NO_WRAP adds no line breaks.
        resultView.setText("导出p12成功"+ Base64.encodeToString(p12Cert,Base64.NO_WRAP));
    }
    /**
     * Uses the same append-only log as the delete screen: it reads resultView's current text and
     * adds the tag, error code, message and trace chain. exportP12 does not clear resultView
     * first, so entries from earlier clicks stay above the new ones.
     */
    public void logResult(String logTag, ESACodeObject esaCodeObject){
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
        // btn_exportp_cert runs the export, and tv_back closes the screen.
        if (id == R.id.btn_exportp_cert){
            exportP12();
        } else if (id == R.id.tv_back){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_exportp12_cert);

        backView = findViewById(R.id.tv_back);
        certBase64Input = findViewById(R.id.et_b64);
        storeNameInput = findViewById(R.id.et_storename);
        pinInput = findViewById(R.id.et_pin);
        p12PinInput = findViewById(R.id.et_p12_pin);
        exportButton = findViewById(R.id.btn_exportp_cert);
        resultView = findViewById(R.id.tv_result);

        backView.setOnClickListener(this);
        exportButton.setOnClickListener(this);

    }
}
