/*
 * Runs three hash operations on the typed plain text: a plain digest, an HMAC with a typed key,
 * and a ZSM3 digest set up from a certificate given as Base64. Each button handler validates its
 * inputs, then drives its library object through initInstance, doInit, doUpdate and doFinal. It
 * then computes the same input again with the one-shot digest or hmac call and shows that second
 * result in hashOutput as Base64. After each call logResult appends the error details to
 * resultView, and the handler stops at the first nonzero code or empty result.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertificate;
import com.my.client.ESAHMac;
import com.my.client.ESAMessageDigest;
import com.my.client.ESAZSM3MessageDigest;
import com.my.topesa.ESACodeObject;

public class EsaDeidestActivity extends Activity implements View.OnClickListener {


    TextView backButton;
    TextView resultView;
    EditText plainInput;
    EditText hashOutput;
    Spinner digestSpinner;
    TextView messageDigestButton;
    EditText keyInput;
    Spinner hmacAlgSpinner;
    TextView hmacButton;
    TextView gotoCertButton;
    EditText certBase64Input;
    EditText userIdInput;
    TextView z3DigestButton;

    /**
     * Set only by the digest spinner, and used by the plain digest.
     */
    String hashAlgorithm;

    /**
     * The key and the text reach the library as bytes from String.getBytes, which uses the
     * platform default charset, UTF-8 on Android.
     */
    private void computeHmac(){
        resultView.setText("");

        String str = plainInput.getText().toString();
        String key = keyInput.getText().toString();
        if (TextUtils.isEmpty(str)){
            resultView.setText("请输入原文");
            return;
        }

        if (TextUtils.isEmpty(key)){
            resultView.setText("请输入key");
            return;
        }

        ESAHMac hmac = new ESAHMac();
        // The HMAC algorithm name is read at click time from the same HASH_ALG array the digest
        // spinner uses, indexed by the second spinner's position. The plain digest instead uses
        // the hashAlgorithm field.
        String hmacAlgorithm = getResources().getStringArray(R.array.HASH_ALG)[hmacAlgSpinner.getSelectedItemPosition()];
        int resultCode = hmac.initInstance(hmacAlgorithm,key.getBytes());
        logResult("hmac.initInstance",hmac);
        if (resultCode != 0){
            return;
        }
        resultCode = hmac.doInit();
        logResult("hmac.init",hmac);
        if (resultCode != 0){
            return;
        }
        resultCode = hmac.doUpdate(str.getBytes());
        logResult("hmac.update",hmac);
        if (resultCode != 0){
            return;
        }
        // The doFinal result is only checked for being non-empty and is then overwritten; the
        // value displayed comes from hmac() on the same bytes.
        byte[] buffer = hmac.doFinal();
        logResult("hmac.doFinal",hmac);
        if (buffer == null || buffer.length == 0){
            return;
        }
        buffer = hmac.hmac(str.getBytes());
        logResult("hmac.hmac",hmac);
        if (buffer == null || buffer.length == 0){
            return;
        } else {
            hashOutput.setText(Base64.encodeToString(buffer,Base64.NO_WRAP));
            resultView.setText("摘要测试成功");
        }
    }

    /**
     * Inputs are checked in the order plain text, certificate Base64, userId, and the first empty
     * one is reported.
     */
    private void computeZsm3Digest(){
        resultView.setText("");

        String base64 = certBase64Input.getText().toString();
        String originString = plainInput.getText().toString();
        String userId = userIdInput.getText().toString();


        if (TextUtils.isEmpty(originString)){
            resultView.setText("请输入原文");
            return;
        }

        if (TextUtils.isEmpty(base64)){
            resultView.setText("请输入证书base64");
            return;
        }

        if (TextUtils.isEmpty(userId)){
            resultView.setText("请输入userId");
            return;
        }

        ESAZSM3MessageDigest zsm3MessageDigest = new ESAZSM3MessageDigest();
        ESACertificate esaCertificate = new ESACertificate();
        int resultCode = esaCertificate.initInstance(base64);
        logResult("esaCertificate.initInstance",esaCertificate);
        if (resultCode != 0){
            return;
        }



        // The certificate is parsed and then re-encoded with getB64Encoded, so the digest object
        // is set up from the library's own Base64 of the certificate, not the typed text.
        base64 = esaCertificate.getB64Encoded();
        logResult("esaCertificate.getB64Encoded()",esaCertificate);
        if (resultCode != 0){
            return;
        }
        // initInstance here takes the certificate's Base64, which ties the digest to that
        // certificate. The same doInit, doUpdate, doFinal sequence then follows as in the other
        // two flows.
        resultCode = zsm3MessageDigest.initInstance(base64);
        logResult("zsm3MessageDigest.initInstanceWithPubKey",zsm3MessageDigest);
        if (resultCode != 0){
            return;
        }

        resultCode =  zsm3MessageDigest.doInit();
        logResult("zsm3MessageDigest.init",zsm3MessageDigest);
        if (resultCode != 0){
            return;
        }

        resultCode = zsm3MessageDigest.doUpdate(originString.getBytes());
        logResult("zsm3MessageDigest.update",zsm3MessageDigest);
        if (resultCode != 0){
            return;
        }
        byte[] buffer = zsm3MessageDigest.doFinal();
        logResult("zsm3MessageDigest.doFinal",zsm3MessageDigest);
        if (buffer == null || buffer.length == 0){
            return;
        }

        // As in the other flows, the displayed value comes from the one-shot digest of the same
        // text.
        buffer = zsm3MessageDigest.digest(originString.getBytes());
        logResult("zsm3MessageDigest.digest",zsm3MessageDigest);
        if (buffer == null || buffer.length == 0){
            return;
        } else {
            hashOutput.setText(Base64.encodeToString(buffer,Base64.NO_WRAP));
            resultView.setText("zsm3MessageDigest摘要成功");
        }

    }

    /**
     * Opens EsaListCertActivity on top of this screen; no result is requested back.
     */
    private void openCertList(){
        Intent intent = new Intent(this,EsaListCertActivity.class);
        startActivity(intent);
    }
    /**
     * Uses hashAlgorithm as last set by the digest spinner listener rather than reading the
     * spinner here. Only the plain text is required.
     */
    private void computeMessageDigest(){
        // 普通摘要
         resultView.setText("");
         String originInput = plainInput.getText().toString();

        if (plainInput.getText().toString().isEmpty()){
            resultView.setText("请输入原文数据");
            return;
        }
        ESAMessageDigest digest = new ESAMessageDigest();
        int resultCode = digest.initInstance(this.hashAlgorithm);
        logResult("messageDigest.initInstance",digest);
        if (resultCode != 0){
            return;
        }
        resultCode = digest.doInit();
        logResult("messageDigest.init",digest);
        if (resultCode != 0){
            return;
        }

       resultCode = digest.doUpdate(originInput.getBytes());
        logResult("messageDigest.update",digest);
        if (resultCode != 0){
            return ;
        }
        byte[] buffer = digest.doFinal();
        logResult("messageDigest.doFinal",digest);
        if (buffer == null || buffer.length == 0){
            return;
        }
        buffer = digest.digest(originInput.getBytes());
        logResult("messageDigest.digest",digest);
        if (buffer == null || buffer.length == 0){
            return;
        } else {
            hashOutput.setText(Base64.encodeToString(buffer,Base64.NO_WRAP));
            resultView.setText("摘要测试成功");
        }

    }

    /**
     * Reads resultView's text and appends one block per call. Each handler clears resultView
     * first, so a run's blocks start from empty, and the success text replaces them if every step
     * passes.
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
        // Routes the five clickable views: back closes the screen, three buttons run the digest,
        // HMAC and ZSM3 flows, and tv_goto_cert opens the certificate list.
        int id = view.getId();
        if (id == R.id.tv_back){
            this.finish();
        } else if (id == R.id.tv_message_digest){
            computeMessageDigest();
        } else if (id == R.id.tv_HMAC_digest){
            computeHmac();
        } else if (id == R.id.tv_Z3_digest){
            computeZsm3Digest();
        } else if (id == R.id.tv_goto_cert){
            openCertList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound after setContentView, and the digest spinner gets an item listener
        // instead of being read at click time.
        setContentView(R.layout.act_esa_deigest);

        backButton = findViewById(R.id.tv_back);
        resultView = findViewById(R.id.tv_result);
        plainInput = findViewById(R.id.et_plain);
        hashOutput = findViewById(R.id.et_hash);
        digestSpinner = findViewById(R.id.sp_digest);
        messageDigestButton = findViewById(R.id.tv_message_digest);

        keyInput = findViewById(R.id.et_key);
        hmacAlgSpinner = findViewById(R.id.sp_two_digest);
        hmacButton = findViewById(R.id.tv_HMAC_digest);

        certBase64Input = findViewById(R.id.et_b64);
        gotoCertButton = findViewById(R.id.tv_goto_cert);

        userIdInput = findViewById(R.id.et_userid);
        z3DigestButton = findViewById(R.id.tv_Z3_digest);

        messageDigestButton.setOnClickListener(this);
        hmacButton.setOnClickListener(this);
        z3DigestButton.setOnClickListener(this);
        gotoCertButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // onItemSelected maps the selected position i straight into HASH_ALG; for example, i = 2
        // stores the array's third entry in hashAlgorithm. onNothingSelected leaves the last value
        // in place.
        digestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String[] hashAlgorithmArray = getResources().getStringArray(R.array.HASH_ALG);
                hashAlgorithm = hashAlgorithmArray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
