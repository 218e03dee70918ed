/*
 * Runs encryption and decryption round trips with the certificate and certificate store that
 * CertProvider currently holds, driven by seven click targets on one screen. The cipher field
 * links the steps: encryptP7 and encryptRaw write Base64 into it, and decryptP7, decryptRaw,
 * exportQ7 and verifyQ7 read it back through decodeCipher. After each library call, appendLog adds
 * that object's error state to resultText, so the view shows the call trail up to the first
 * failure. The methods that log in to the store call logout on every exit that follows a
 * successful login. decryptP7, decryptRaw and both encrypt methods clear resultText first, while
 * exportQ7 and verifyQ7 add to whatever it already holds.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACMSEnvelopeData;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;
import com.telnono.newesa.util.CertProvider;

public class EsaEncActivity extends Activity implements View.OnClickListener{

    TextView resultText;
    TextView backButton;
    EditText pinInput;
    EditText plainInput;
    Spinner algSpinner;
    EditText cipherInput;
    TextView p7EncButton;
    TextView p7DecButton;
    TextView rawEncButton;
    TextView rawDecButton;
    TextView q7Button;
    TextView verifyQ7Button;
    /**
     * Holds the SYMM_ENC_ALG entry at the spinner's selected position, and encryptP7 passes it
     * unchanged as the algorithm; it stays null until the spinner reports a selection.
     */
    String selectedAlg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_enc_and_verify);
        resultText = (TextView)findViewById(R.id.tv_result);
        backButton = (TextView)findViewById(R.id.tv_back);
        pinInput = (EditText)findViewById(R.id.et_user_pin);
        plainInput = (EditText)findViewById(R.id.et_plain);
        algSpinner = (Spinner)findViewById(R.id.sp_enc_alg);
        cipherInput = (EditText)findViewById(R.id.et_enc);
        p7EncButton = (TextView)findViewById(R.id.tv_p7_enc);
        p7DecButton = (TextView)findViewById(R.id.tv_p7_denc);
        rawEncButton = (TextView)findViewById(R.id.tv_raw_enc);
        rawDecButton = (TextView)findViewById(R.id.tv_raw_denc);
        q7Button = (TextView)findViewById(R.id.tv_Q7);
        verifyQ7Button = (TextView)findViewById(R.id.tv_verify_Q7);
        p7EncButton.setOnClickListener(this);
        p7DecButton.setOnClickListener(this);
        rawEncButton.setOnClickListener(this);
        rawDecButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        q7Button.setOnClickListener(this);
        verifyQ7Button.setOnClickListener(this);
        algSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the resource array directly, so the array must list the
                // same entries in the same order as the spinner. For example, position 2 selects
                // algArray[2], and a spinner with more items than the array would overflow the
                // index.
                String[] algArray = getResources().getStringArray(R.array.SYMM_ENC_ALG);
                selectedAlg = algArray[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewIds = v.getId();
        if (viewIds == R.id.tv_p7_enc) {
            encryptP7();
        } else if (viewIds == R.id.tv_p7_denc) {
            decryptP7();
        } else if (viewIds == R.id.tv_raw_enc) {
            encryptRaw();
        } else if (viewIds == R.id.tv_raw_denc) {
            decryptRaw();
        } else if (viewIds == R.id.tv_back) {
            finish();
        } else if (viewIds == R.id.tv_Q7) {
            exportQ7();
        } else if (viewIds == R.id.tv_verify_Q7) {
            verifyQ7();
        }
    }

    // Appends the error state of the last library call to the result view
    public void appendLog(String s, ESACodeObject esaObj) {
        // Reads the current text and sets the whole concatenation back. Two calls in a row
        // therefore leave two blocks, each ending in the dashed separator, in call order.
        String text = resultText.getText().toString();
        text += "\n" + s + "\n" + "getErrorCode:+" + esaObj.getErrorCode()
                + "\n" + "getErrorMessage:" + esaObj.getErrorMessage() + "\n"
                + "getErrorTraceCallChain:" + esaObj.getErrorTraceCallChain()
                + "\n" + "----------------------------";

        resultText.setText(text);
    }

    // Returns null when the text is not valid Base64
    private byte[] decodeCipher(String text) {
        try {
            // Android's decoder throws IllegalArgumentException on bad input, which is turned into
            // the null that callers check before any library call uses the bytes.
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    
    /**
     * Order is login, open the envelope against the logged-in store, read the content, then
     * logout. After login, the first nonzero code or null result logs out and stops the sequence, leaving the log in
     * place.
     */
    private void decryptP7() {
        // Starts the log empty so it holds only this run's calls.
        resultText.setText("");
        String userPin = pinInput.getText().toString().trim();
        String plain = plainInput.getText().toString().trim();
        String cipher = cipherInput.getText().toString().trim();
        // The checks run in field order, and only the first empty field's prompt is shown.
        if (TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入用户pin");
            return;
        }

        if (TextUtils.isEmpty(plain)) {
            resultText.setText("请输入原文");
            return;
        }
        if (TextUtils.isEmpty(cipher)) {
            resultText.setText("请输入加密值");
            return;
        }
        // A missing store is caught before login, so no logout is needed on this path.
        ESACertStore certStore = CertProvider.getSelectedCertStore();
        if (certStore == null) {
            resultText.setText("请选择证书库");
            return;
        }

        // A failed login returns at once without calling logout, because no session was opened.
        int ret = certStore.login(userPin);
        appendLog("certStore.login", certStore);
        if (ret != 0) {
            return;
        }

        ESACMSEnvelopeData cmsEnvelopeData = new ESACMSEnvelopeData();
        // Decodes the untrimmed field text, not the trimmed value checked above. Malformed
        // Base64 stops the sequence.
        byte[] cipherData = decodeCipher(cipherInput.getText().toString());
        if (cipherData == null) {
            certStore.logout();
            resultText.append("\n加密值不是有效的Base64");
            return;
        }
        // initInstance receives the logged-in store, so this step must follow the successful login
        // above.
        ret = cmsEnvelopeData.initInstance(cipherData, certStore);
        appendLog("cmsEnvelopeData.initInstance", cmsEnvelopeData);
        if (ret != 0) {
            certStore.logout();
            return;
        }

        // A null result counts as failure here, because the library reports it through null rather
        // than a return code.
        byte[] p7Data = cmsEnvelopeData.getContent();
        appendLog("cmsEnvelopeData.getContent", cmsEnvelopeData);
        if (p7Data == null) {
            certStore.logout();
            return;
        }

        // The logout return code is checked too; a nonzero code keeps the log on screen and skips
        // the success message.
        ret = certStore.logout();
        appendLog("certStore.logout", certStore);
        if (ret != 0) {
            return;
        }

        // Replaces the accumulated log with a fixed success line.
        resultText.setText("p7解密成功");
    }

    /**
     * Re-encodes the envelope held in the cipher field without logging in or checking a PIN. It
     * writes the Base64 of getEncoded(true) back into that same field, replacing what was typed.
     */
    private void exportQ7() {
        // Not trimmed, so surrounding spaces in the field reach the Base64 decoder.
        String cipher = cipherInput.getText().toString();
        if (TextUtils.isEmpty(cipher)) {
            resultText.setText("请输入加密值");
            return;
        }

        ESACMSEnvelopeData esacmsEncData = new ESACMSEnvelopeData();
        ESACertStore esaCertStore = CertProvider.getSelectedCertStore();
        byte[] cipherData = decodeCipher(cipher);
        if (cipherData == null) {
            resultText.append("\n加密值不是有效的Base64");
            return;
        }
        int ret = esacmsEncData.initInstance(cipherData, esaCertStore);
        appendLog("esacmsEncData.initInstance", esacmsEncData);
        if (ret != 0) {
            return;
        }

        byte[] q7Data=esacmsEncData.getEncoded(true);
        appendLog("esacmsSignData.getEncoded", esacmsEncData);
        if (q7Data == null) {
            return;
        }

        // Overwrites the input with the exported form, so a following verifyQ7 reads this new
        // value.
        cipherInput.setText(Base64.encodeToString(q7Data, Base64.NO_WRAP));
        resultText.setText("导出q7成功");
    }

    private void encryptP7() {
        resultText.setText("");
        String userPin = pinInput.getText().toString().trim();
        String plain = plainInput.getText().toString().trim();
        if (TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入用户pin");
            return;
        }

        if (TextUtils.isEmpty(plain)) {
            resultText.setText("请输入原文");
            return;
        }
        ESACertificate certificate = CertProvider.getSelectedCert();

        if (certificate == null) {
            resultText.setText("请选择证书");
            return;
        }

        // The trimmed text is encrypted, so leading and trailing spaces are dropped. getBytes()
        // uses the platform default charset, which is UTF-8 on Android.
        byte[] p7content = certificate.encryptP7(selectedAlg, plain.getBytes());
        appendLog("esaCertificate.encryptP7", certificate);
        if (p7content == null) {
            return;
        }
        // NO_WRAP keeps the output on one line, the form that decodeCipher reads back.
        String encryptContent = Base64.encodeToString(p7content, Base64.NO_WRAP);
        cipherInput.setText(encryptContent);
        resultText.setText("p7加密成功");
    }

    private void encryptRaw() {
        resultText.setText("");
        String userPin = pinInput.getText().toString().trim();
        String plain = plainInput.getText().toString().trim();

        if (TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入用户pin");
            return;
        }

        if (TextUtils.isEmpty(plain)) {
            resultText.setText("请输入原文");
            return;
        }

        ESACertificate certificate = CertProvider.getSelectedCert();
        if (certificate == null) {
            resultText.setText("请选择证书");
            return;
        }

        // Unlike encryptP7, this call takes no algorithm, so the spinner choice has no effect
        // here.
        byte[] encrypt = certificate.encryptP1(plain.getBytes());
        appendLog("publicKey.encryptP1", certificate);
        if (encrypt == null || encrypt.length < 0) {
            return;
        }
        String encryptContent = Base64.encodeToString(encrypt, Base64.NO_WRAP);
        cipherInput.setText(encryptContent);
        resultText.setText("加密成功");
    }

    /**
     * Follows the same login, initInstance, getContent and logout order as decryptP7. The fields
     * are read untrimmed, the log is not cleared first, and on success the decoded content is
     * shown.
     */
    private void verifyQ7() {
        String cipher = cipherInput.getText().toString();
        // The PIN is not trimmed here, so it is sent to login exactly as typed, spaces included.
        String pin = pinInput.getText().toString();

        if (TextUtils.isEmpty(cipher)) {
            resultText.setText("请输入加密值");
            return;
        }
        if (TextUtils.isEmpty(pin)) {
            resultText.setText("请输入用户pin");
            return;
        }

        ESACertStore certStore = CertProvider.getSelectedCertStore();
        if (certStore == null) {
            resultText.setText("请选择证书库");
            return;
        }

        int ret = certStore.login(pin);
        appendLog("certStore.login", certStore);
        if (ret != 0) {
            return;
        }

        ESACMSEnvelopeData esacmsSignData = new ESACMSEnvelopeData();
        byte[] cipherData = decodeCipher(cipher);
        if (cipherData == null) {
            certStore.logout();
            resultText.append("\n加密值不是有效的Base64");
            return;
        }
        ret = esacmsSignData.initInstance(cipherData, certStore);
        appendLog("esacmsSignData.initInstance", esacmsSignData);
        if (ret != 0) {
            certStore.logout();
            return;
        }

        byte[] content = esacmsSignData.getContent();
        appendLog("esacmsEncData.getContent", esacmsSignData);
        if (content == null) {
            certStore.logout();
            return;
        }

        ret = certStore.logout();
        appendLog("certStore.logout", certStore);
        if (ret != 0) {
            return;
        }

        // Decodes the content with the platform default charset.
        resultText.setText("q7验证成功"+new String(content));


    }

    /**
     * Logs in, takes the selected certificate from CertProvider, decodes the cipher field, runs
     * decryptP1 and logs out; the decrypted text is shown only when both decryption and logout
     * succeed.
     */
    private void decryptRaw() {
        resultText.setText("");
        String userPin = pinInput.getText().toString().trim();
        String plain = plainInput.getText().toString().trim();
        String cipher = cipherInput.getText().toString().trim();
        if (TextUtils.isEmpty(userPin)) {
            resultText.setText("请输入用户pin");
            return;
        }

        if (TextUtils.isEmpty(plain)) {
            resultText.setText("请输入原文");
            return;
        }
        if (TextUtils.isEmpty(cipher)) {
            resultText.setText("请输入加密值");
            return;
        }
        ESACertStore esaCertStore = CertProvider.getSelectedCertStore();
        if (esaCertStore == null) {
            resultText.setText("请选择证书库");
            return;
        }

        int ret = esaCertStore.login(userPin);
        appendLog("esaCertStore.login", esaCertStore);
        if (ret != 0) {
            return;
        }

        // The certificate comes from CertProvider, not from the store that was just logged in, and
        // the following log line reports the store's error state.
        ESACertificate certificate = CertProvider.getSelectedCert();
        appendLog("certStore.getCert", esaCertStore);
        if (certificate == null) {
            esaCertStore.logout();
            return;
        }

        byte[] cipherData = decodeCipher(cipherInput.getText().toString());
        if (cipherData == null) {
            esaCertStore.logout();
            resultText.append("\n加密值不是有效的Base64");
            return;
        }
        // The result is not checked before logout, so logout runs whether or not decryption
        // worked; both outcomes are tested together afterwards.
        byte[] plainContent = certificate.decryptP1(cipherData);
        appendLog("certificate.decryptP1", certificate);

        ret = esaCertStore.logout();
        appendLog("certStore.logout", esaCertStore);
        if (ret != 0 || plainContent == null) {
            return;
        }
        resultText.setText("解密成功" + new String(plainContent));
    }
}
