/*
 * Builds a certificate signing request in a store opened by its typed name and lets the user copy
 * it to the clipboard. Two spinners keep keyAlg and hashAlg set to the ASYMM_KEY_ALG and HASH_ALG
 * entries at their selected positions, and generateCsr passes both to genCsr along with the
 * trimmed subject. The request text is kept in csrText, which copyCsr reads, so copying works only
 * after a run in which genCsr returned a non-null value.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.topesa.ESACodeObject;

public class EsaGenCsrActivity extends Activity implements View.OnClickListener{

    TextView genCsrButton;
    TextView backButton;
    TextView resultText;
    EditText userPinInput;
    EditText subjectInput;
    TextView storeNameInput;
    TextView copyButton;
    /**
     * Shared between generateCsr, which writes it, and copyCsr, which reads it.
     */
    String csrText;
    Spinner keyAlgSpinner;
    Spinner hashAlgSpinner;
    String keyAlg;
    String hashAlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gen_csr);
        resultText = (TextView)findViewById(R.id.tv_result);
        backButton = (TextView)findViewById(R.id.tv_back);
        copyButton = (TextView)findViewById(R.id.tv_copy);
        storeNameInput = (TextView)findViewById(R.id.et_storename);
        userPinInput = (EditText)findViewById(R.id.et_user_pin);
        subjectInput = (EditText)findViewById(R.id.et_subject);
        keyAlgSpinner = (Spinner)findViewById(R.id.sp_algorithm);
        hashAlgSpinner = (Spinner)findViewById(R.id.sp_hash);
        genCsrButton = (TextView)findViewById(R.id.btn_gen_csr);
        copyButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        genCsrButton.setOnClickListener(this);

        keyAlgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Indexes the resource array by spinner position, so the array order must match the
               // spinner items; keyAlg stays null until a selection is reported.
               String[] keyAlgArray = getResources().getStringArray(R.array.ASYMM_KEY_ALG);
               keyAlg = keyAlgArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        hashAlgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] keyAlgArray = getResources().getStringArray(R.array.HASH_ALG);
                hashAlg= keyAlgArray[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void appendLog(String s, ESACodeObject esaObj) {
        String text = resultText.getText().toString();

        text += "\n" + s + "\n" + "getErrorCode:+" + esaObj.getErrorCode()
                + "\n" + "getErrorMessage:" + esaObj.getErrorMessage() + "\n"
                + "getErrorTraceCallChain:" + esaObj.getErrorTraceCallChain()
                + "\n" + "----------------------------";
        resultText.setText(text);
    }
    @Override
    public void onClick(View v) {
        int viewIds = v.getId();
        if(viewIds == R.id.btn_gen_csr) {
            generateCsr();
        } else if(viewIds == R.id.tv_copy){
            copyCsr();
        } else if(viewIds == R.id.tv_back) {
            finish();
        }
    }



    private void copyCsr() {
        // TextUtils.isEmpty treats null and "" alike, so copying before any run, or after a run
        // that produced no request, only shows the prompt.
        if (TextUtils.isEmpty(csrText)) {
            resultText.setText("不可复制");
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries a null label, and only the text matters to the paste target.
        cmb.setPrimaryClip(ClipData.newPlainText(null, csrText));
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the store by the typed name, not through CertProvider. Order is initInstance, login,
     * genCsr, logout, and the first failure stops the sequence, except that a failed genCsr still logs out.
     */
    private void generateCsr() {
        resultText.setText("");
        String storeName = storeNameInput.getText().toString().trim();
        String userPin = userPinInput.getText().toString().trim();
        String subject = subjectInput.getText().toString().trim();
        if(TextUtils.isEmpty(storeName)) {
            resultText.setText("请输入storeName");
            return;
        }
        if(TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入用户Pin码");
            return;
        }
        if(TextUtils.isEmpty(subject)) {
            resultText.setText("请输入主题");
            return;
        }
        // Cleared only after the inputs pass validation, so a run that then fails cannot leave an
        // older request available for copying.
        csrText = null;
        ESACertStore certStore = new ESACertStore();
        int ret = certStore.initInstance(storeName);
        appendLog("esaCertStore.initInstance", certStore);
        // Returns before login when initInstance fails, so there is no session to close.
        if (ret != 0) {
            return;
        }

        ret = certStore.login(userPin);
        appendLog("esaCertStore.login", certStore);

        if (ret != 0) {
            return;
        }
        // The result goes straight into the shared field, so a null here also turns copying off.
        csrText = certStore.genCsr(subject, keyAlg, hashAlg);
        appendLog("esaCertStore.genCsr", certStore);
        if (csrText == null) {
            certStore.logout();
            return;
        }

        // A failed logout still leaves csrText set, so the request can be copied even though the
        // screen keeps the log instead of showing it.
        ret = certStore.logout();
        appendLog(" esaCertStore.logout()", certStore);

        if (ret != 0) {
            return;
        }
        // Replaces the log with the request text itself.
        resultText.setText(csrText);
    }
}
