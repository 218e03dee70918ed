/*
 * An Android screen that takes a store name, a CSR and a user PIN, checks them, and then drives an
 * ESACertStore through setup, certificate install and, when enrollment data is present, login,
 * encryption-certificate install and logout. Each store step writes its error code, message and
 * call chain into resultView through appendLog. Enrolling checks the same inputs and asks the
 * CertApi service for a user ticket on a background thread. resultHandler keeps any map it
 * receives in resultMap and shows its fields, and installCert reads that map to decide whether to
 * run its second stage.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velbevan.workplus.fund.api.CertApi;
import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;
import com.xiaojinzi.component.impl.service.ServiceManager;

import java.util.HashMap;

public class EsaInstallCertActivity extends Activity implements View.OnClickListener {

    Spinner webServiceSpinner;
    EditText storeNameInput;
    EditText csrInput;
    CheckBox twoCertCheck;
    TextView resultView;
    TextView enrollButton;
    TextView backView;
    TextView gotoCsrView;
    /**
     * Set to 1 or 0 by the checkbox listener in onCreate; enrollCert reads
     * twoCertCheck.isChecked() directly rather than this field.
     */
    int twoCertFlag;
    /**
     * Holds the web_service array entry at the spinner's selected position, and stays null until
     * the spinner reports a selection.
     */
    String selectedService;
    /**
     * Written by resultHandler from a message's obj and read by installCert. It is null until a
     * message arrives, and a later message with a null obj sets it back to null.
     */
    HashMap<String,String> resultMap;

    EditText userPinInput;

    EditText signCertInput;
    EditText encCertInput;
    EditText encKeyInput;
    TextView installButton;


    /**
     * Built while the activity's fields are set up, so it uses that thread's Looper and its
     * callback can touch views. A null obj is reported as a failed application; otherwise the map
     * is kept and shown. Returning false lets the Handler's own handleMessage also run, which does
     * nothing for a plain Handler.
     */
    Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            resultMap = (HashMap<String, String>) message.obj;
            if (resultMap == null){
                resultView.setText("申请证书失败");
            }else {
                resultView.setText("申请证书成功");
                showResult(resultMap);
            }
            return false;
        }
    });

    /**
     * Looks up CertApi through ServiceManager and, if one is registered, asks it for a user ticket
     * with this activity as context; a null lookup skips the request.
     */
    private void requestUserTicket(String csr, boolean sjFlag){
        CertApi certApi = ServiceManager.get(CertApi.class);
        if (certApi != null) {
            certApi.getUserTicket(this, new CertApi.CertTicketCallback() {
                @Override
                public void onTicketReceived(@Nullable String certTicket) {

                }
            });
        }
    }

    /**
     * Fields are trimmed before the checks, so input that is only whitespace counts as empty. The
     * checks run in order: storeName, then csr, then userPin. The first empty one shows its prompt
     * and stops.
     */
    private void enrollCert(){
        resultView.setText("");
        final String storeName = storeNameInput.getText().toString().trim();
        final String csr = csrInput.getText().toString().trim();
        final String userPin = userPinInput.getText().toString().trim();
        if(TextUtils.isEmpty(storeName)){
            resultView.setText("请输入storeName");
            return;
        }
        if(TextUtils.isEmpty(csr)){
            resultView.setText("请输入csr");
            return;
        }
        if(TextUtils.isEmpty(userPin)){
            resultView.setText("请输入userPin");
            return;
        }
        // The ticket request runs on a new thread, so the click handler returns at once. The
        // checkbox state is read on that thread when it starts.
        new Thread() {
            @Override
            public void run() {
                requestUserTicket(csr,twoCertCheck.isChecked());
            }
        }.start();

    }


    /**
     * Runs entirely on the calling thread and uses the same three input checks as enrollCert. Each
     * store call is logged before its result is tested, so the log shows where a failed install
     * stopped.
     */
    private void installCert(){
        resultView.setText("");
        String storeName = storeNameInput.getText().toString().trim();
        String csr = csrInput.getText().toString().trim();
        String userPin = userPinInput.getText().toString().trim();
        if(TextUtils.isEmpty(storeName)){
            resultView.setText("请输入storeName");
            return;
        }
        if(TextUtils.isEmpty(csr)){
            resultView.setText("请输入csr");
            return;
        }
        if(TextUtils.isEmpty(userPin)){
            resultView.setText("请输入userPin");
            return;
        }

        // A new store object is made on every call and bound to the entered store name. A non-zero
        // code from initInstance ends the install.
        ESACertStore certStore =  new ESACertStore();

        int retCode = certStore.initInstance(storeName);
        appendLog("certStore.initInstance",certStore);
        if(retCode != 0){
            return;
        }

        // Installs the embedded Base64 certificate string. A null result ends the install after
        // the store's error details have been logged.
        ESACertificate userCert = certStore.installCert("MIIEUDCCAzigAwIBAgIUKrxQqNMcX9NRZnGOQzF6RBb2WBYwDQYJKoZIhvcNAQELBQAwgY0xRzBFBgNVBAMMPlNoZW4gWmhlbiBpVHJ1c0NoaW5hIENsYXNzIEVudGVycHJpc2UgU3Vic2NyaWJlciBDQSBSU0EgLSBUZXN0MRgwFgYDVQQLDA/mtYvor5Xpg6jor5XnlKgxGzAZBgNVBAoMEuWkqeivmuWuieS/oeivleeUqDELMAkGA1UEBhMCQ04wHhcNMjIwMjExMDMwMjI1WhcNMjMwMjExMDMwMjI1WjBsMQswCQYDVQQGDAJDTjEaMBgGA1UECgwR5rex5Zyz5aSp5aiBKFJTQSkxFDASBgNVBAsMC+a1i+ivlShSU0EpMRcwFQYDVQQLDA5VSUQ6bGlhb2ppbnNoaTESMBAGA1UEAwwJ5buW6ZSm55+zMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyzVwZKBjxrAKpOyqvCqc54pDgOZOhQPnq9AYL/KXaGeHIFrewXnkngl1fnEZyjaLKRrdABRViIKPKDevP46NWYmdBwCxZaq5ufHr13WUZjlQHHdYcTXjyxaJ+//P3E6BKOBvH0yehJ01fGjuThugk4iuLhKm5qrKHQjy8JEk0X/Mez70f9TeGQAcVSchp+CBpBfbzsbrps6ZhDkQ+8Yk0d7s8hLIGZ3or6pFzbl91RHdxi/dkBoMsbWLmvjGSZbePOyDTJw2xZOek//W2VYO2nWTf2ooNvgOU9yzL6/5jG7Ztf0CXstP74F/yQMvzVV3wiu5fQvxfOevdUYwyICraQIDAQABo4HHMIHEMAkGA1UdEwQCMAAwCwYDVR0PBAQDAgbAMGoGA1UdHwRjMGEwX6BdoFuGWWh0dHA6Ly9zenRvcGNhLnN6aXRydXMuY29tLmNuL3B1YmxpYy9pdHJ1c2NybD9DQT02OUM5NDdDN0VGNjA5RTZBQzdGRjYyMTM0RTY4RkY2QTA4OTU3MjAyMB8GA1UdIwQYMBaAFBCkTx+u5fgDZSJGHyviGRosgL2OMB0GA1UdDgQWBBQMO4l5wjqKqgNHqnqa7AMwHoB/tDANBgkqhkiG9w0BAQsFAAOCAQEAUyymihAfDwpIySCBvw82AoLUY8lQ3Atl+3wS0KVaKUVXZvlUx9HnTRu+Mm3/Jw+5qSc4jq+6a1eXVnCsfL1LYdnQaUNm5RShulS+bjQq987d2dxrzQy0sq3ZFb8DHkJKL/P3jq5uj/9izfa1S4hIdaYAsSMT6n1vcmj0k4zdVLC5GerSSF7KsLk0/vbsERdQEtaH7OfVu5KmXwcJlgJ2odaZ+P73Ih9ZXvVkwJN59i36wAGsVJHXMso1xVdI1B7OJJq3Cj+aUIsFxmLEbts1DZHG0fuZZRAeV3Tv0wHdQD13pOqh/TiVErZvXsdWsTUxBVC5NSxmD4QzYmUKAwwa+g==");
        appendLog("certStore.installCert",certStore);


        if(userCert==null){
            return;
        }

        // setText replaces the log built up so far, so a successful install shows only this
        // message and the certificate's Base64 form.
        resultView.setText("安装证书成功"+userCert.getB64Encoded());
        // The second stage needs a map from resultHandler with a non-empty certSignBufKmc entry.
        // Otherwise the method ends after the signing certificate.
        if (resultMap != null && !TextUtils.isEmpty(resultMap.get("certSignBufKmc"))){
            // The store is logged in with the PIN before the encryption certificate is installed.
            // A non-zero code returns at once.
            retCode = certStore.login(userPin);
            appendLog("esaCertStore.login",certStore);
            if(retCode != 0){
                return;
            }


            String encKeyBuf = resultMap.get("certSignBufKmc");
            // The decoded bytes are discarded. Input that is not valid Base64 makes decode throw
            // IllegalArgumentException, which nothing here catches.
            Base64.decode(encKeyBuf, Base64.NO_WRAP);

            String api_encPriKey = resultMap.get("encPriKeyUser");
            String api_seal = resultMap.get("Userseal");
            String api_cipher = resultMap.get("userCipher");
            String api_iv = resultMap.get("Useriv");
            // Builds a key=value string joined with '&', with a trailing '&'. For example, values
            // A, B, C and D give "encPrivateKeyUser=A&userSeal=B&userCipher=C&userIV=D&". A
            // missing map entry appears as the text "null".
            String apiEncPriKey =
                    "encPrivateKeyUser="+api_encPriKey+
                            "&userSeal="+ api_seal+
                            "&userCipher="+ api_cipher+
                            "&userIV="+api_iv+"&";


            // Passes the same embedded certificate string, the raw certSignBufKmc value and the
            // parameter string. On a null result the store is logged out before returning, so the
            // login does not stay open.
            ESACertificate certEnc = certStore.installEncCert("MIIEUDCCAzigAwIBAgIUKrxQqNMcX9NRZnGOQzF6RBb2WBYwDQYJKoZIhvcNAQELBQAwgY0xRzBFBgNVBAMMPlNoZW4gWmhlbiBpVHJ1c0NoaW5hIENsYXNzIEVudGVycHJpc2UgU3Vic2NyaWJlciBDQSBSU0EgLSBUZXN0MRgwFgYDVQQLDA/mtYvor5Xpg6jor5XnlKgxGzAZBgNVBAoMEuWkqeivmuWuieS/oeivleeUqDELMAkGA1UEBhMCQ04wHhcNMjIwMjExMDMwMjI1WhcNMjMwMjExMDMwMjI1WjBsMQswCQYDVQQGDAJDTjEaMBgGA1UECgwR5rex5Zyz5aSp5aiBKFJTQSkxFDASBgNVBAsMC+a1i+ivlShSU0EpMRcwFQYDVQQLDA5VSUQ6bGlhb2ppbnNoaTESMBAGA1UEAwwJ5buW6ZSm55+zMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAyzVwZKBjxrAKpOyqvCqc54pDgOZOhQPnq9AYL/KXaGeHIFrewXnkngl1fnEZyjaLKRrdABRViIKPKDevP46NWYmdBwCxZaq5ufHr13WUZjlQHHdYcTXjyxaJ+//P3E6BKOBvH0yehJ01fGjuThugk4iuLhKm5qrKHQjy8JEk0X/Mez70f9TeGQAcVSchp+CBpBfbzsbrps6ZhDkQ+8Yk0d7s8hLIGZ3or6pFzbl91RHdxi/dkBoMsbWLmvjGSZbePOyDTJw2xZOek//W2VYO2nWTf2ooNvgOU9yzL6/5jG7Ztf0CXstP74F/yQMvzVV3wiu5fQvxfOevdUYwyICraQIDAQABo4HHMIHEMAkGA1UdEwQCMAAwCwYDVR0PBAQDAgbAMGoGA1UdHwRjMGEwX6BdoFuGWWh0dHA6Ly9zenRvcGNhLnN6aXRydXMuY29tLmNuL3B1YmxpYy9pdHJ1c2NybD9DQT02OUM5NDdDN0VGNjA5RTZBQzdGRjYyMTM0RTY4RkY2QTA4OTU3MjAyMB8GA1UdIwQYMBaAFBCkTx+u5fgDZSJGHyviGRosgL2OMB0GA1UdDgQWBBQMO4l5wjqKqgNHqnqa7AMwHoB/tDANBgkqhkiG9w0BAQsFAAOCAQEAUyymihAfDwpIySCBvw82AoLUY8lQ3Atl+3wS0KVaKUVXZvlUx9HnTRu+Mm3/Jw+5qSc4jq+6a1eXVnCsfL1LYdnQaUNm5RShulS+bjQq987d2dxrzQy0sq3ZFb8DHkJKL/P3jq5uj/9izfa1S4hIdaYAsSMT6n1vcmj0k4zdVLC5GerSSF7KsLk0/vbsERdQEtaH7OfVu5KmXwcJlgJ2odaZ+P73Ih9ZXvVkwJN59i36wAGsVJHXMso1xVdI1B7OJJq3Cj+aUIsFxmLEbts1DZHG0fuZZRAeV3Tv0wHdQD13pOqh/TiVErZvXsdWsTUxBVC5NSxmD4QzYmUKAwwa+g==",encKeyBuf,apiEncPriKey);
            appendLog("certStore.installEncCert",certStore);
            if(certEnc==null){
                certStore.logout();
                return;
            }

            // Reached only when installEncCert returned a certificate. The login failure return
            // above does not call logout.
            retCode = certStore.logout();
            appendLog("certStore.logout",certStore);
            // A failed logout returns with the log visible, and the success text is not shown.
            if(retCode != 0){
                return;
            }
            // Replaces the log text again, this time with the encryption certificate's Base64
            // form.
            resultView.setText("安装双证书成功"+certEnc.getB64Encoded());
        }

    }

    /**
     * Requires a non-empty certSignBuf entry, which fills the signing-certificate field. The
     * encryption certificate and key fields are filled only when certSignBufKmc is present. Each
     * fetched value then goes through Base64.decode, which throws on malformed input.
     */
    private void showResult(HashMap<String,String> resultMap){
        if(resultMap==null){
            resultView.setText("resultMap为null,请先申请证书");
            return;
        }
        String signCert = resultMap.get("certSignBuf");
        if(TextUtils.isEmpty(signCert)){
            resultView.setText("请检查申请结果");
            return;
        }
        signCertInput.setText(signCert);
        if (!TextUtils.isEmpty(resultMap.get("certSignBufKmc"))){
            String kmc = resultMap.get("certSignBufKmc");
            encCertInput.setText(kmc);
            Base64.decode(kmc, Base64.NO_WRAP);

            String encKey = resultMap.get("encPriKeyUser");
            encKeyInput.setText(encKey);
            Base64.decode(encKey, Base64.NO_WRAP);

            // Useriv and Userseal are decoded but not shown in any field.
            String Useriv = resultMap.get("Useriv");
            Base64.decode(Useriv, Base64.NO_WRAP);

            String UserSeal = resultMap.get("Userseal");
            Base64.decode(UserSeal, Base64.NO_WRAP);



        }
    }


    /**
     * Appends one block per call, made of the step name, code, message and call chain, with a
     * dashed line at the end. Because of the literal "+", a code of 0 shows as "getErrorCode:+0".
     * It reads and writes resultView, so it must run on the UI thread.
     */
    public void appendLog(String text, ESACodeObject result){
        String log = resultView.getText().toString();
        resultView.setText(log+"\n"+text+"\ngetErrorCode:+"+result.getErrorCode()+
                "\ngetErrorMessage:"+result.getErrorMessage()
                +"\ngetErrorTraceCallChain:"+result.getErrorTraceCallChain()
                +"\n----------------------------");
    }

    /**
     * Dispatches on the clicked view's id; ids that match none of the four branches are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_enroll_cert){
            enrollCert();
        }else if(id== R.id.btn_install_cert){
            installCert();
        }else if(id==R.id.tv_back){
            finish();
        }else if(id==R.id.tv_goto_csr){
            // Opens EsaGenCsrActivity on top of this screen, which stays in the back stack.
            Intent intent = new Intent(EsaInstallCertActivity.this,EsaGenCsrActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Views are looked up before any listener is attached, because the listeners and the prefill
     * below dereference these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_install_cert);
        resultView = findViewById(R.id.tv_result);

        storeNameInput = findViewById(R.id.et_storename);
        csrInput = findViewById(R.id.et_csr);
        userPinInput = findViewById(R.id.et_user_pin);
        twoCertCheck =findViewById(R.id.cb_two);
        webServiceSpinner = findViewById(R.id.sp_web_service);
        enrollButton = findViewById(R.id.btn_enroll_cert);
        backView=findViewById(R.id.tv_back);
        gotoCsrView=findViewById(R.id.tv_goto_csr);
        signCertInput=findViewById(R.id.et_sign_cert);
        encCertInput=findViewById(R.id.et_enc_cert);
        encKeyInput=findViewById(R.id.et_enc_key);
        installButton=findViewById(R.id.btn_install_cert);

        backView.setOnClickListener(this);
        gotoCsrView.setOnClickListener(this);

        twoCertCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirrors the checkbox as 1 when checked and 0 when cleared.
                twoCertFlag = isChecked?1:0;
            }
        });
        enrollButton.setOnClickListener(this);
        installButton.setOnClickListener(this);

        webServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The string array is loaded again on every selection. The position indexes it
                // directly, so the spinner's entries must match R.array.web_service in order and
                // count.
                String[] adds = getResources().getStringArray(R.array.web_service);
                selectedService = adds[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Prefilled sample values let both buttons pass the input checks without any typing.
        storeNameInput.setText("samplestore");
        userPinInput.setText("111111");

        csrInput.setText("MIICWDCCAUACAQEwEzERMA8GA1UEAwwIQ049dG9wY2EwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDLNXBkoGPGsAqk7Kq8KpznikOA5k6FA+er0Bgv8pdoZ4cgWt7BeeSeCXV+cRnKNospGt0AFFWIgo8oN68/jo1ZiZ0HALFlqrm58evXdZRmOVAcd1hxNePLFon7/8/cToEo4G8fTJ6EnTV8aO5OG6CTiK4uEqbmqsodCPLwkSTRf8x7PvR/1N4ZABxVJyGn4IGkF9vOxuumzpmEORD7xiTR3uzyEsgZneivqkXNuX3VEd3GL92QGgyxtYua+MZJlt487INMnDbFk56T/9bZVg7adZN/aig2+A5T3LMvr/mMbtm1/QJey0/vgX/JAy/NVXfCK7l9C/F85691RjDIgKtpAgMBAAGgADANBgkqhkiG9w0BAQsFAAOCAQEATL/gAdzPH7i0yYYvzM02/BhtNwrSZIoOrudYR2ecaUZUYjquqiOQzUXBS/XAsayKghWv/3sQQbnojeoedxwKNvrr/e76p8JfIfjZtcF954Oa51T/LdtLDsctMs0n034zFz1TB/rt6Cc3/HAR+wfb6pgx/LgIyJ6Iyy5KW2h8yLuWjWvwng5nfgPF3oRFd6p0w1uRtlTC+dYj/0SzU0s1owISxU/HfWudmfb69Fd5WIZTI9xP5UOkhKAol9ZuLp09bmEBFMh/tGljCYwoIN1G7bpnoakO01rPcdt6bUqdF9LOaDWleFK+L8WCxIh24H4UE9UF0EebUfn8Tbe4oyC7Ow==");
    }
}
