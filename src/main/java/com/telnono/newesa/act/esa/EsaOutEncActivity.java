/*
 * Encrypts entered text with a certificate supplied as Base64 and shows the ciphertext as Base64.
 * Both encrypt paths follow one pattern: clear resultText, check the fields, initialise an
 * ESACertificate, call the library and append each step's error state through logResult. Each path
 * stops at the first nonzero code or null result. p7Encrypt uses the algorithm picked in the
 * spinner, while rawEncrypt takes none. On success a status text replaces the collected log and
 * the ciphertext goes into encOutput.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;

public class EsaOutEncActivity extends Activity implements View.OnClickListener {
    TextView backButton;
    TextView resultText;
    TextView encButton;
    TextView gotoCertButton;
    EditText certBase64Input;
    EditText encOutput;
    TextView p7EncButton;
    Spinner encAlgSpinner ;
    /**
     * Set only by the spinner listener from the SYMM_ENC_ALG array, and null until a selection is
     * reported.
     */
    String encAlg;
    EditText plainInput;

    /**
     * p7加密
     */
    private void p7Encrypt() {
        // Cleared first so that logResult starts this run's log from an empty view.
        resultText.setText("");
        String certBase64 = certBase64Input.getText().toString().trim();
        // The plaintext is trimmed here, so leading and trailing spaces are not encrypted, unlike
        // in rawEncrypt.
        String s = plainInput.getText().toString().trim();
        if(TextUtils.isEmpty(s)){
            resultText.setText("请输入原文");
            return;
        }
        if(TextUtils.isEmpty(certBase64)){
            resultText.setText("请输入证书base64");
            return;
        }
        ESACertificate esaCertificate = new ESACertificate();
        // A nonzero code ends the run; the logResult call just before has already shown the
        // reason.
        int initInstance = esaCertificate.initInstance(certBase64);
        logResult("certificate.initInstance", esaCertificate);
        if (initInstance !=0){
            return;
        }
        // The plaintext bytes use the platform default charset, which on Android is UTF-8.
        byte bytes[] =esaCertificate.encryptP7(encAlg,s.getBytes());
        logResult("esaCertificate.encryptP7", esaCertificate);
        // A null ciphertext is the failure signal here, and its error state is already in the log.
        if(bytes == null){
            return;
        }
        // NO_WRAP yields a single line with no line breaks, so the output can be pasted back into
        // one-line fields.
        String b64 = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
        encOutput.setText(b64);
        resultText.setText("p7加密成功");

    }

    /**
     * 裸加密
     */
    private void rawEncrypt() {
        resultText.setText("");
        String certBase64 = certBase64Input.getText().toString().trim();
        // Unlike p7Encrypt, the plaintext is not trimmed, and the certificate is checked before
        // the plaintext.
        String inputPlain =plainInput.getText().toString();
        if(TextUtils.isEmpty(certBase64)){
            resultText.setText("请输入证书base64");
            return;
        }
        if(TextUtils.isEmpty(inputPlain)){
            resultText.setText("请输入原文");
            return;
        }
        ESACertificate esaCertificate = new ESACertificate();
        int initInstance = esaCertificate.initInstance(certBase64);
        logResult("certificate.initInstance", esaCertificate);
        if (initInstance != 0) {
            return;
        }
        byte[] bytes = esaCertificate.encryptP1(inputPlain.getBytes());
        logResult("certificate.decryptP1", esaCertificate);
        if(bytes == null){
            return;
        }
        String b64 = android.util.Base64.encodeToString(bytes,android.util.Base64.NO_WRAP);
        encOutput.setText(b64);
        this.resultText.setText("裸加密成功");
    }

    /**
     * 显示log
     */
    public void logResult(String methodName, ESACodeObject codeObject) {
        // Appends to the current text instead of replacing it, so successive calls build a
        // step-by-step log; callers clear the view first to start a fresh one.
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
        if(vId==R.id.tv_enc){
            rawEncrypt();
        }else if(vId==R.id.tv_p7_enc){
            p7Encrypt();
        }else if(vId==R.id.tv_back){
            finish();
        }else if(vId==R.id.tv_goto_cert){
                // Opens the certificate list, from which a certificate's Base64 can be copied for
                // use on this screen.
                Intent intent = new Intent(this, EsaListCertActivity.class);
                startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_out_enc_and_verify);
        resultText = findViewById(R.id.tv_result);
        backButton = findViewById(R.id.tv_back);
        plainInput = findViewById(R.id.et_plain);
        encAlgSpinner = findViewById(R.id.sp_enc_alg);
        encOutput = findViewById(R.id.et_enc);
        certBase64Input = findViewById(R.id.et_b64);
        p7EncButton =  findViewById(R.id.tv_p7_enc);
        encButton = findViewById(R.id.tv_enc);
        gotoCertButton = findViewById(R.id.tv_goto_cert);
        encButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        p7EncButton.setOnClickListener(this);
        gotoCertButton.setOnClickListener(this);
        encAlgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes the SYMM_ENC_ALG array, so the spinner entries must
                // keep the same order as that array; for example, position 1 picks its second
                // item.
                String[] hash_alg =getResources().getStringArray(R.array.SYMM_ENC_ALG);
                encAlg = hash_alg[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
