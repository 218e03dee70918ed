/*
 * Verifies signatures over entered text in two ways and reports each step. verifyP7 decodes a
 * Base64 CMS signed-data structure into ESACMSSignData and checks it against either the content
 * embedded in it or the entered text, depending on the checkbox. verifyRawSign builds an
 * ESACertificate from Base64 and checks a raw signature with the hash algorithm chosen in the
 * spinner. Both append every library step to resultText through logResult and stop at the first
 * failure. A success message replaces the log at the end.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACMSSignData;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;

public class EsaOutSiganActivity extends Activity implements View.OnClickListener {
    TextView resultText;
    TextView backButton;
    TextView gotoCertButton;
    EditText certBase64Input;
    EditText plainInput;
    Spinner hashSpinner;
    EditText signInput;
    CheckBox includePlainCheckBox;
    TextView p7VerifyButton;
    TextView rawVerifyButton;
    /**
     * Set only by the spinner listener from the HASH_ALG array, and null until a selection is
     * reported.
     */
    String hashAlg;
            //hash alg

    /**
     *
     * p7验证
     */
    private void verifyP7() {
        // Cleared so that logResult builds this run's log from scratch.
        resultText.setText("");
        // The entered text is required even when the checkbox makes verification use the embedded
        // content instead.
        String s =plainInput.getText().toString().trim();
        if(TextUtils.isEmpty(s)){
            resultText.setText("请输入原文");
            return;
        }
        ESACMSSignData esacmsSignData =new ESACMSSignData();
        // The signature field is trimmed and decoded; malformed Base64 shows a prompt instead of throwing.
        byte[] bytes;
        try {
            bytes = Base64.decode(signInput.getText().toString().trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            resultText.setText("请检查签名值");
            return;
        }
        // The certificate field is not read on this path; only the decoded signature structure is
        // used.
        int initInstance = esacmsSignData.initInstance(bytes);
        logResult("cmsSignData.initInstance", esacmsSignData);
        if (initInstance != 0) {
            return;
        }
        byte[] plain =null;
         // When checked, the signed data is verified against its embedded content, which is shown.
         // Otherwise the entered text is verified as the signed content and shown.
         if(includePlainCheckBox.isChecked()){
             // A null content stops the run after its error state has been logged.
             plain =esacmsSignData.getContent();
             logResult("cmsSignData.getContent", esacmsSignData);
             if (plain == null) {
                 return;
             }
             initInstance = esacmsSignData.verify(plain);
             logResult("cmsSignData.verify", esacmsSignData);
             if (initInstance != 0) {
                 return;
             }
         }else{
             initInstance = esacmsSignData.verify(s.getBytes());
             logResult("cmsSignData.getContent", esacmsSignData);
             if (initInstance != 0) {
                 return;
             }
             plain = s.getBytes();
         }
         // The verified bytes are turned back into text with the platform default charset and
         // appended to the message; for example, entered text abc that verifies shows p7验签成功abc.
         resultText.setText("p7验签成功" +new String(plain));
    }

    /**
     * 裸签验签
     */
    private void verifyRawSign() {
        resultText.setText("");
        // All three fields are trimmed and required, and they are checked in the order
        // certificate, plaintext, signature.
        String certb64 =certBase64Input.getText().toString().trim();
        String s =plainInput.getText().toString().trim();
        String signb64 =signInput.getText().toString().trim();
        if(TextUtils.isEmpty(certb64)){
            resultText.setText("请输入证书base64");
            return;
        }
        if(TextUtils.isEmpty(s)){
            resultText.setText("请输入原文");
            return;
        }
        if(TextUtils.isEmpty(signb64)){
            resultText.setText("请输入签名值");
            return;
        }

        ESACertificate esaCertificate = new ESACertificate();
        // The certificate is parsed before the signature is decoded, so a bad certificate is
        // reported before a malformed signature.
        int initInstance = esaCertificate.initInstance(certb64);
        logResult("certificate.initInstance", esaCertificate);
        if (initInstance != 0) {
            return;
        }
        byte[] sign = null;
        try {
            // A malformed Base64 signature shows a prompt instead of throwing.
            sign =android.util.Base64.decode(signb64,android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            resultText.setText("请检查签名值");
            return;
        }
        byte[] plain =s.getBytes();
        // Checks the raw signature over the plaintext bytes with the digest named by hashAlg; zero
        // means the signature matched.
        initInstance = esaCertificate.verifyP1(hashAlg, plain, sign);
        logResult("certificate.verifyP1", esaCertificate);
        if (initInstance != 0) {
            return;
        }
        resultText.setText("验签成功");
    }
    public void logResult(String methodName, ESACodeObject codeObject) {
        // Keeps the earlier text and adds a block with the method name, error code, message and
        // call chain, closed by a dashed line.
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
        int vId =v.getId();
        if(vId==R.id.tv_p7_verify){
            verifyP7();
        }else if(vId==R.id.tv_raw_sign_verify){
            verifyRawSign();
        }else if(vId==R.id.tv_back){
            finish();
        }else if(vId==R.id.tv_goto_cert){
            // Opens the certificate list, from which a certificate's Base64 can be copied into
            // this screen.
            Intent intent = new Intent(this, EsaListCertActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_out_esa_sign_and_verify);
        backButton = findViewById(R.id.tv_back);
        resultText = findViewById(R.id.tv_result);
        certBase64Input = findViewById(R.id.et_b64);
        plainInput = findViewById(R.id.et_plain);
        hashSpinner =findViewById(R.id.sp_hash);
        signInput = findViewById(R.id.et_sign);
        includePlainCheckBox = findViewById(R.id.cb_or_include_plian);
        p7VerifyButton = findViewById(R.id.tv_p7_verify);
        rawVerifyButton = findViewById(R.id.tv_raw_sign_verify);
        gotoCertButton = findViewById(R.id.tv_goto_cert);
        p7VerifyButton.setOnClickListener(this);
        rawVerifyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        gotoCertButton.setOnClickListener(this);
        hashSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the HASH_ALG array, so the spinner entries must
                // keep that array's order; for example, position 0 picks its first item.
                String[] hash_alg =getResources().getStringArray(R.array.HASH_ALG);
                hashAlg = hash_alg[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
