/*
 * Signs and verifies text with the certificate store and certificate that CertProvider holds as
 * the current selection. Each button goes through onClick to one operation, and every operation
 * reads the PIN, plain-text and signature fields. The signature field is both output, for signing
 * and q7 export, and input, for every verification. After each library call, appendError adds that
 * call's error code, message and call chain to the result view, so one operation builds up a
 * step-by-step log. Signing needs a login to the store before the certificate signs and a logout
 * afterwards.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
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
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;
import com.telnono.newesa.util.CertProvider;

public class EsaSiganActivity extends Activity implements View.OnClickListener{
    TextView resultView;
    EditText userPinInput;
    EditText plainInput;
    Spinner hashSpinner;
    /**
     * Set only by the hash spinner's listener to the HASH_ALG entry at the chosen position, and
     * passed unchanged to signP7, signP1 and verifyP1.
     */
    String hashAlg;
    /**
     * Holds Base64 text without line breaks: signing and q7 export write into it, and exportQ7 and
     * all verify methods decode it.
     */
    EditText signInput;
    /**
     * Read when an operation runs: p7Sign passes it as the include-content flag, and p7Verify uses
     * it to choose between the embedded content and the plain-text field.
     */
    CheckBox includeContentCheckBox;
    TextView p7SignView;
    TextView p7VerifyView;
    TextView backView;
    TextView q7View;
    TextView q7VerifyView;
    TextView rawSignView;
    TextView rawSignVerifyView;

    //导出q7，签名值置换为q7格式密文
    private void exportQ7(){
        String sign=signInput.getText().toString();
        // This method does not clear resultView first, so its appendError entries are added after
        // whatever the view already shows.
        if(TextUtils.isEmpty(sign)){
            resultView.setText("请输入签名值");
            return;
        }
        //初始化q7
        ESACMSSignData esacmsSignData=new ESACMSSignData();
        // Base64.decode throws IllegalArgumentException on malformed input, which decodeSign
        // catches.
        byte[] signBytes=decodeSign(sign);
        if(signBytes==null){ return; }
        // A nonzero return counts as failure, but the error block is appended first so the log
        // shows the library's state either way.
        int ret = esacmsSignData.initInstance(signBytes);
        appendError("esacmsSignData.initInstance",esacmsSignData);
        if(ret!=0){ return; }
        //导出q7密文
        byte[] q7sign=esacmsSignData.getEncoded(true);
        appendError("esacmsSignData.getEncoded",esacmsSignData);
        if(q7sign==null){ return; }
        // The re-encoded value replaces the input in the signature field, so a following q7Verify
        // reads it from there.
        signInput.setText(Base64.encodeToString(q7sign,Base64.NO_WRAP));
        resultView.setText("导出q7成功");
    }

    /**
     * Decodes with NO_WRAP; on malformed Base64 it writes a format message and returns null, and
     * each caller returns at once on null.
     */
    private byte[] decodeSign(String sign){
        try{
            return Base64.decode(sign,Base64.NO_WRAP);
        }catch(IllegalArgumentException e){
            resultView.setText("签名值格式错误");
            return null;
        }
    }

    //P7签名
    private void p7Sign(){
        // Clearing the view makes this operation's appendError entries start a fresh log.
        resultView.setText("");
        String userPin=userPinInput.getText().toString().trim();
        String plain=plainInput.getText().toString().trim();

        if(TextUtils.isEmpty(userPin)){ resultView.setText("请输入用户pin码"); return; }
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        // The trimmed text is encoded with the platform default charset; p7Verify, rawSign and the
        // verify methods encode plain text the same way, so the bytes match.
        byte[] content=plain.getBytes();
        //证书库是否为null
        ESACertStore esaCertStore= CertProvider.getSelectedCertStore();
        if(esaCertStore==null){
            resultView.setText("请选择证书库");
            return;
        }
        // Login must succeed before the selected certificate is used; on a nonzero result nothing
        // else runs and no logout is attempted.
        int ret = esaCertStore.login(userPin);
        appendError("esaCertStore.login",esaCertStore);
        if(ret!=0){ return; }
        //证书是否为null
        ESACertificate cert=CertProvider.getSelectedCert();
        appendError("SelectedCertHolder.getCert", esaCertStore);
        // Once login has succeeded, both early failure returns call logout first, so the store is
        // not left logged in.
        if(cert==null){ esaCertStore.logout(); return; }
        byte[] cms=cert.signP7(hashAlg, content,includeContentCheckBox.isChecked());
        appendError("certificate.signP7",cert);
        if(cms==null){ esaCertStore.logout(); return; }
        // On this path signP7 returned a signature. The signature is shown only if
        // logout succeeds.
        ret = esaCertStore.logout();
        appendError("certStore.logout", esaCertStore);
        if(ret!=0){ return; }
        signInput.setText(Base64.encodeToString(cms,Base64.NO_WRAP));
        resultView.setText("p7签名成功");
    }

    //p7验签
    private void p7Verify(){
        resultView.setText("");
        String userPin=userPinInput.getText().toString().trim();
        String plain=plainInput.getText().toString().trim();
        String sign=signInput.getText().toString();

        // All three fields must be filled before any decoding happens.
        if(TextUtils.isEmpty(userPin)){ resultView.setText("请输入用户pin码"); return; }
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        if(TextUtils.isEmpty(sign)){ resultView.setText("请输入签名值"); return; }
        //初始化cmsSignData
        ESACMSSignData cmsSignData = new ESACMSSignData();
        byte[] signBytes=decodeSign(sign);
        if(signBytes==null){ return; }
        int ret = cmsSignData.initInstance(signBytes);
        appendError("cmsSignData.initInstance", cmsSignData);
        if(ret!=0){ return; }
        byte[] plainByte;
        // Checked means the CMS data carries its own content: that content is extracted and
        // verified, and the plain field is used only for the emptiness check.
        if(includeContentCheckBox.isChecked()){
            plainByte=cmsSignData.getContent();
            appendError("cmsSignData.getContent", cmsSignData);
            if(plainByte==null){ return; }
            ret=cmsSignData.verify(plainByte);
            appendError("cmsSignData.verify", cmsSignData);
            if(ret!=0){ return; }
        }else{
            // Unchecked means the signature is verified against the trimmed plain text, which is
            // then shown on success.
            ret=cmsSignData.verify(plain.getBytes());
            appendError("cmsSignData.getContent", cmsSignData);
            if(ret!=0){ return; }
            plainByte = plain.getBytes();
        }
        // For example, a value signed over "abc" with the box checked shows "abc" here, whatever
        // the plain field holds.
        resultView.setText("p7验签成功"+new String(plainByte));
    }

    //P1签名
    private void rawSign(){
        resultView.setText("");
        String userPin=userPinInput.getText().toString().trim();
        String plain=plainInput.getText().toString().trim();
        if(TextUtils.isEmpty(userPin)){ resultView.setText("请输入用户pin码"); return; }
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        ESACertStore esaCertStore= CertProvider.getSelectedCertStore();
        if(esaCertStore==null){
            resultView.setText("请选择证书库");
            return;
        }
        int ret = esaCertStore.login(userPin);
        appendError("esaCertStore.login", esaCertStore);
        if(ret!=0){ return; }

        ESACertificate certificate=CertProvider.getSelectedCert();
        appendError("certStore.getCert", esaCertStore);
        if(certificate==null){ esaCertStore.logout(); return; }
        // Same login and logout pattern as p7Sign, but signP1 takes only the hash and the data,
        // with no include-content option.
        byte[] sign=certificate.signP1(hashAlg, plain.getBytes());
        appendError("certificate.getPrivateKey",certificate);
        if(sign==null){ esaCertStore.logout(); return; }
        ret = esaCertStore.logout();
        appendError("certStore.logout", esaCertStore);
        if(ret!=0){ return; }
        signInput.setText(Base64.encodeToString(sign,Base64.NO_WRAP));
        resultView.setText("签名成功");
    }

    //q7验签
    private void q7Verify(){
        // No PIN is needed and resultView is not cleared, so this method's log entries are added
        // to earlier output.
        String q7=signInput.getText().toString();
        String plain=plainInput.getText().toString().trim();
        if(TextUtils.isEmpty(q7)){ resultView.setText("请输入签名值"); return; }
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        //初始化q7
        ESACMSSignData esacmsSignData=new ESACMSSignData();
        byte[] q7Bytes=decodeSign(q7);
        if(q7Bytes==null){ return; }
        int ret = esacmsSignData.initInstance(q7Bytes);
        appendError("esacmsSignData.initInstance",esacmsSignData);
        if(ret!=0){ return; }
        // Always checks against the trimmed plain text; there is no embedded-content path here,
        // unlike p7Verify.
        ret = esacmsSignData.verify(plain.getBytes());
        appendError("esacmsSignData.verify",esacmsSignData);
        if(ret!=0){ return; }
        resultView.setText("q7验证成功");
    }

    //p1验签
    private void rawSignVerify(){
        resultView.setText("");
        String userPin=userPinInput.getText().toString().trim();
        String plain=plainInput.getText().toString().trim();
        // Only this method trims the signature text before decoding it.
        String rawSign=signInput.getText().toString().trim();
        if(TextUtils.isEmpty(userPin)){ resultView.setText("请输入用户pin码"); return; }
        if(TextUtils.isEmpty(plain)){ resultView.setText("请输入原文"); return; }
        if(TextUtils.isEmpty(rawSign)){ resultView.setText("请输入签名值"); return; }
        // Needs just the selected certificate: there is no store lookup and no login.
        ESACertificate certificate=CertProvider.getSelectedCert();
        if(certificate==null){
            resultView.setText("请选择证书");
            return;
        }
        byte[] signValue=decodeSign(rawSign);
        if(signValue==null){ return; }
        byte[] plainByte=plain.getBytes();
        // hashAlg must be the hash that was chosen when the value was signed with rawSign.
        int ret=certificate.verifyP1(hashAlg,plainByte, signValue);

        appendError("certificate.verifyP1",certificate);
        if(ret!=0){ return;}
        resultView.setText("验签成功");
    }

    /**
     * Appends the call name, error code, message and call trace, closed by a dashed line. It is
     * called after successful calls too, so the log records every step.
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
        if(viewId==R.id.tv_p7_sign){
            p7Sign();
        }else if(viewId==R.id.tv_p7_verify){
            p7Verify();
        }else if(viewId==R.id.tv_raw_sign){
            rawSign();
        }else if(viewId==R.id.tv_raw_sign_verify){
            rawSignVerify();
        }else if(viewId==R.id.tv_back){
            this.finish();
        }else if(viewId==R.id.tv_q7){
            exportQ7();
        }else if(viewId==R.id.tv_q7_verify){
            q7Verify();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_sign_and_verify);
        backView=findViewById(R.id.tv_back);
        resultView=findViewById(R.id.tv_result);
        userPinInput=findViewById(R.id.et_user_pin);
        plainInput=findViewById(R.id.et_plain);
        hashSpinner=findViewById(R.id.sp_hash);
        signInput=findViewById(R.id.et_sign);
        includeContentCheckBox=findViewById(R.id.cb_or_include_plian);
        p7SignView=findViewById(R.id.tv_p7_sign);
        p7VerifyView=findViewById(R.id.tv_p7_verify);
        q7View=findViewById(R.id.tv_q7);
        q7VerifyView=findViewById(R.id.tv_q7_verify);
        rawSignView=findViewById(R.id.tv_raw_sign);
        rawSignVerifyView=findViewById(R.id.tv_raw_sign_verify);
        p7SignView.setOnClickListener(this);
        p7VerifyView.setOnClickListener(this);
        rawSignView.setOnClickListener(this);
        rawSignVerifyView.setOnClickListener(this);
        backView.setOnClickListener(this);
        q7View.setOnClickListener(this);
        q7VerifyView.setOnClickListener(this);
        // Until the spinner reports its first selection, hashAlg stays null.
        hashSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] array=getResources().getStringArray(R.array.HASH_ALG);
                // The position indexes HASH_ALG directly, so the spinner's entries must follow
                // that array's order.
                hashAlg=array[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
