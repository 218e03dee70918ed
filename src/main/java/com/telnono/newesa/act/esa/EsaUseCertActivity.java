/*
 * Lets the user pick a certificate store and a certificate on the device, and publishes both
 * choices through CertProvider's static setters, where the signing and encryption screens read
 * them. loadCertStores fills the store spinner's name list. Choosing a store initialises an
 * ESACertStore and saves it, or saves null when that fails. loadCerts then lists that store's
 * certificates by subject and selects the first one. The sign and encrypt buttons open their
 * activities only once a certificate is selected.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertDeviceUnit;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;
import com.my.topesa.ESACodeObject;
import com.telnono.newesa.util.CertProvider;

import java.util.ArrayList;
import java.util.List;

public class EsaUseCertActivity extends Activity implements View.OnClickListener{

    /**
     * Index-aligned with certSubjects, so a certificate spinner position maps straight to a
     * certificate; loadCerts replaces it as a whole.
     */
    List<ESACertificate> certs = new ArrayList<>();
    TextView resultView;
    TextView backView;
    Spinner certSpinner;
    Spinner certStoreSpinner;
    TextView choiceCertStoreView;
    TextView choiceCertView;
    TextView signButton;
    TextView encButton;
    TextView showCertView;
    /**
     * Backing list of certAdapter; it is changed in place and then notifyDataSetChanged is called,
     * so it must stay the same list object the adapter was given.
     */
    private ArrayList<String> certSubjects = new ArrayList<>();
    private ArrayAdapter<String> certAdapter;
    /**
     * Backing list of certStoreAdapter, changed in place in the same way; positions in it are
     * store positions.
     */
    private ArrayList<String> certStoreNames = new ArrayList<>();
    private ArrayAdapter<String> certStoreAdapter;

    private void startEncrypt() {
        // EsaEncActivity is opened only when CertProvider already holds a certificate.
        if (CertProvider.getSelectedCert() == null) {
            resultView.setText("请先选择证书");
            return;
        }
        Intent intent = new Intent(this, EsaEncActivity.class);
        startActivity(intent);
    }

    //加载设备证书库
    private void loadCertStores(){
        // A new device unit is created and initialised on every click.
        ESACertDeviceUnit certDeviceUnit=new ESACertDeviceUnit();
        int ret=certDeviceUnit.initInstance();
        appendError("certDeviceUnit.initInstance", certDeviceUnit);
        if(ret!=0){ return; }
        // The list is cleared only after initInstance succeeds; from here on, a null or empty name
        // array leaves the store spinner empty.
        certStoreNames.clear();
        certStoreAdapter.notifyDataSetChanged();
        String[] arr=certDeviceUnit.getCertStoreNames();
        appendError("certDeviceUnit.getCertStoreNameList", certDeviceUnit);
        if(arr==null){ return; }
        if(arr.length==0){
            resultView.setText(resultView.getText().toString()+"证书库为null");
            return;
        }
        // This replaces the whole log with the count, so two stores show a length of 2 and the
        // earlier error blocks disappear.
        resultView.setText("证书库长度为"+arr.length);
        for(int i=0; i<arr.length; i++){
            certStoreNames.add(arr[i]);
        }
        certStoreAdapter.notifyDataSetChanged();
    }

    //加载证书库中证书
    private void loadCerts() {
        ESACertStore nowStore=CertProvider.getSelectedCertStore();
        if(nowStore==null){
            resultView.setText("请先选择证书库");
            return;
        }
        certSubjects.clear();
        // The old selection is cleared first, so a certificate from a previous store does not stay
        // selected when the new store has none.
        CertProvider.setSelectedCert(null);
        certs=nowStore.getCerts();
        // With no certificates a toast is shown, but the loop and the adapter refresh still run,
        // so the spinner empties.
        if(certs.size()==0){ Toast.makeText(this,"本地未找到证书", Toast.LENGTH_LONG).show(); }
        for (int i=0;i<certs.size();i++) {
            certSubjects.add(certs.get(i).getSubject());
        }
        certAdapter.notifyDataSetChanged();
        // Setting the certificate directly covers the case where the spinner was already at
        // position 0 and reports no new selection.
        if(certs.size()>0){
            certSpinner.setSelection(0);
            CertProvider.setSelectedCert(certs.get(0));
        }
    }

    //显示证书详情
    private void showCertDetail(){
        ESACertificate nowCert=CertProvider.getSelectedCert();
        if(nowCert==null){
           resultView.setText("请先选择证书");
           return;
        }
        // The dialog text is built from subject, issuer, serial number and the two validity dates
        // of the selected certificate.
        String certInfo="";
        certInfo+="证书主题："+nowCert.getSubject()+"\n"+"证书颁发者："+nowCert.getIssuer()+"\n"+"证书序列号："+nowCert.getSerialNumber()+"\n"+"证书有效期 从："+nowCert.getNotBefore().toString()+"\n"
                +"到："+nowCert.getNotAfter()+"\n";
        AlertDialog.Builder builder=new AlertDialog.Builder(this)
                .setTitle("证书详情")
                .setMessage(certInfo)
                .setIcon(R.mipmap.ic_launcher);
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    //开始签名
    private void startSign() {
        // EsaSiganActivity reads the same CertProvider selection, so it is opened only when a
        // certificate is set.
        if (CertProvider.getSelectedCert() == null) {
            resultView.setText("请先选择证书");
            return;
        }
        Intent intent = new Intent(this, EsaSiganActivity.class);
        startActivity(intent);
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
        if(viewId==R.id.tv_choice_cert){
            loadCerts();
        }else if(viewId==R.id.tv_choice_cerstore){
            loadCertStores();
        }else if(viewId==R.id.btn_sign){
            startSign();
        }else if(viewId==R.id.btn_enc){
            startEncrypt();
        }else if(viewId==R.id.tv_show_cert){
            showCertDetail();
        }else if(viewId==R.id.tv_back){
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_use_cert);
        resultView=findViewById(R.id.tv_result);
        backView=findViewById(R.id.tv_back);
        certSpinner=findViewById(R.id.sp_cert_show);
        certStoreSpinner=findViewById(R.id.sp_cerstore_show);
        choiceCertStoreView=findViewById(R.id.tv_choice_cerstore);
        choiceCertView=findViewById(R.id.tv_choice_cert);
        signButton=findViewById(R.id.btn_sign);
        encButton=findViewById(R.id.btn_enc);
        showCertView=findViewById(R.id.tv_show_cert);
        signButton.setOnClickListener(this);
        encButton.setOnClickListener(this);
        choiceCertStoreView.setOnClickListener(this);
        choiceCertView.setOnClickListener(this);
        showCertView.setOnClickListener(this);
        backView.setOnClickListener(this);
        
        // The adapters wrap the field lists directly, so the load methods update the spinners by
        // changing those lists and calling notifyDataSetChanged.
        certAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, certSubjects);
        certSpinner.setAdapter(certAdapter);
        
        certStoreAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, certStoreNames);
        certStoreSpinner.setAdapter(certStoreAdapter);
        //设置证书下拉框事件监听器
        certSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Valid because certSubjects was built from certs in the same order.
                ESACertificate selectedCert = certs.get(pos);
                //将选择的证书保存到证书提供者中
                CertProvider.setSelectedCert(selectedCert);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        
        //设置证书库下拉框事件监听器
        certStoreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //获取当前选中的证书库名称
                String certStoreName=certStoreNames.get(pos);
                //初始化选择的证书库
                ESACertStore nowCertStore=new ESACertStore();
                // The store is saved to CertProvider only when initInstance succeeds; otherwise
                // the selection is cleared.
                int ret=nowCertStore.initInstance(certStoreName);
                if(ret!=0){
                    CertProvider.setSelectedCertStore(null);
                    return;
                }
                //将选择的证书库保存到当前证书库提供者中
                CertProvider.setSelectedCertStore(nowCertStore);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}
