/*
 * Generates a symmetric key, then encrypts and decrypts text with it, using an algorithm name that
 * the spinner takes from the SYMM_ENC_ALG array. Key and IV pass between operations as NO_WRAP
 * Base64 in their fields. Generating fills those fields, while encrypting and decrypting read them
 * back and build a fresh ESASecretKey each time. Ciphertext moves in and out of the encrypted-text
 * field in the same encoding. After each library call, appendError adds the call's error state to
 * the result view.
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
import com.my.client.ESASecretKey;
import com.my.topesa.ESACodeObject;

public class EsaSymmetricEncActivity extends Activity implements View.OnClickListener{
    TextView symmetricEncView;
    TextView symmetricDencView;
    TextView backView;
    EditText plainInput;
    EditText encInput;
    Spinner algSpinner;
    /**
     * Set from SYMM_ENC_ALG by the spinner listener; every operation passes it to initInstance.
     */
    String symmAlg;
    EditText symKeyInput;
    EditText ivInput;
    TextView genSymmetricKeyView;
    TextView resultView;

    //生成对称密钥
    private void genSymmetricKey() {
        resultView.setText("");
        ESASecretKey secretKey = new ESASecretKey();
        // The one-argument initInstance is the generating form here; on zero the key bytes, and
        // the IV when there is one, are read back from the same object.
        int ret=secretKey.initInstance(symmAlg);
        if(ret==0){
            symKeyInput.setText(Base64.encodeToString(secretKey.getEncoded(),Base64.NO_WRAP));
            // When getIV returns null the IV field is left as it was, so an older IV stays there
            // and the next encrypt or decrypt will pass it.
            if(secretKey.getIV()!=null){
                ivInput.setText(Base64.encodeToString(secretKey.getIV(),Base64.NO_WRAP));
            }
            resultView.setText("对称秘钥生成成功");
        }else{
            // Errors are logged only when initInstance fails; a successful generation shows just
            // the success message.
            appendError("secretKey.getEncoded()", secretKey);
        }
    }

    //对称解密
    private void symmetricDecrypt() {
        resultView.setText("");
        String plain=plainInput.getText().toString();
        String enc=encInput.getText().toString();
        if(TextUtils.isEmpty(enc)){ resultView.setText("请输入密文"); return; }
        String symKey=symKeyInput.getText().toString();
        String ivStr=ivInput.getText().toString();
        ESASecretKey secretKey=new ESASecretKey();
        // An empty IV field passes null as the IV; otherwise the decoded IV bytes are passed.
        if(TextUtils.isEmpty(ivStr)){
            secretKey.initInstance(symmAlg, Base64.decode(symKey,Base64.NO_WRAP), null);
        }else{
            secretKey.initInstance(symmAlg, Base64.decode(symKey,Base64.NO_WRAP), Base64.decode(ivStr,Base64.NO_WRAP));
        }
        // The initInstance return code is ignored: its error state is logged and decryption is
        // still attempted.
        appendError("keyGen.generateSecretKey", secretKey);
        // The ciphertext field is read again here; it holds the same text already checked as
        // non-empty.
        byte[] encByte=secretKey.decrypt(Base64.decode(encInput.getText().toString(),Base64.NO_WRAP));
        appendError("secretKey.decrypt", secretKey);
        if(encByte==null){ return; }
        // The decrypted bytes are turned into text with the platform default charset.
        resultView.setText("对称解密的原文是"+new String(encByte));
    }

    //对称加密
    private void symmetricEncrypt() {
        resultView.setText("");
        String plain=plainInput.getText().toString();
        // The plain text is not trimmed, so leading and trailing spaces are encrypted too.
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        String symKey=symKeyInput.getText().toString();
        String ivStr=ivInput.getText().toString();
        ESASecretKey secretKey;
        if(TextUtils.isEmpty(ivStr)){
            secretKey = new ESASecretKey();
            secretKey.initInstance(symmAlg,Base64.decode(symKey,Base64.NO_WRAP), null);
        }else{
             secretKey=new ESASecretKey();
            secretKey.initInstance(symmAlg,Base64.decode(symKey,Base64.NO_WRAP),Base64.decode(ivStr,Base64.NO_WRAP));
        }
        // As in decryption, the initInstance result is only logged and encryption goes ahead.
        appendError("new ESASecretKey", secretKey);
        byte[] encByte=secretKey.encrypt(plainInput.getText().toString().getBytes());
        appendError("secretKey.encrypt", secretKey);
        if(encByte==null){ return; }
        if(encByte.length<0){ return; }
        // The Base64 ciphertext is written where symmetricDecrypt reads it, so the two can run
        // back to back with the same key and IV.
        encInput.setText(Base64.encodeToString(encByte,Base64.NO_WRAP));
    }

    /**
     * Adds a block with the call name, error code, message and call trace to the current result
     * text.
     */
    public void appendError(String funcName, ESACodeObject codeObject){
        String reuslt=resultView.getText().toString();
        reuslt+="\n"+funcName+"\n"+"getErrorCode:+"+codeObject.getErrorCode()+"\n"+ "getErrorMessage:" +codeObject.getErrorMessage();
        reuslt +="\n" + "getErrorTraceCallChain:" + codeObject.getErrorTraceCallChain();
        reuslt +="\n"+"----------------------------";
        resultView.setText(reuslt);
    }
    @Override
    public void onClick(View v) {
        // Ids that match no branch are ignored.
        int viewId=v.getId();
        if(viewId==R.id.tv_symmetric_enc){
            symmetricEncrypt();
        }else if(viewId==R.id.tv_symmetric_denc){
            symmetricDecrypt();
        }else if(viewId==R.id.tv_gen_symmetric_key){
            genSymmetricKey();
        }else if(viewId==R.id.tv_back){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_symmetric_enc);
        backView=findViewById(R.id.tv_back);
        plainInput=findViewById(R.id.et_plain);
        encInput=findViewById(R.id.et_enc);
        genSymmetricKeyView=findViewById(R.id.tv_gen_symmetric_key);
        resultView=findViewById(R.id.tv_result);
        symKeyInput=findViewById(R.id.et_sym_key);
        ivInput=findViewById(R.id.et_iv);
        algSpinner=findViewById(R.id.sp_symm_enc_alg);
        symmetricEncView=findViewById(R.id.tv_symmetric_enc);
        symmetricDencView=findViewById(R.id.tv_symmetric_denc);
        symmetricEncView.setOnClickListener(this);
        symmetricDencView.setOnClickListener(this);
        genSymmetricKeyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        algSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array=getResources().getStringArray(R.array.SYMM_ENC_ALG);
                // The position indexes SYMM_ENC_ALG directly, so the spinner's entries must follow
                // that array's order.
                symmAlg=array[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
