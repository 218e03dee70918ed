/*
 * Lists the certificates of a named store and lets the user inspect them. A button click runs
 * listCerts, which opens an ESACertStore and applies the optional subject and serial-number
 * filters. It keeps the result in certificates and shows one serial number per row. Tapping a row
 * puts that certificate's Base64 encoding into resultText, a long press opens a detail dialog, and
 * the copy button sends whatever resultText holds to the clipboard. Row positions index straight
 * into certificates, so the adapter and that list must always be rebuilt together.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertStore;
import com.my.client.ESACertificate;

import java.util.ArrayList;
import java.util.List;

public class EsaListCertActivity extends Activity implements View.OnClickListener{
    TextView backButton;
    TextView resultText;
    TextView copyButton;
    TextView listButton;
    EditText storeNameInput;
    EditText subjectInput;
    EditText serialNumberInput;
    ListView certListView;
    /**
     * Holds the last fetched certificates; the item listeners read it by row position, so its
     * order must match serialNumbers.
     */
    List<ESACertificate> certificates =new ArrayList<>();
    private List<String> serialNumbers;
    private ArrayAdapter certAdapter;

    /**
     * 复制结果到剪切板
     */
    private void copyResultToClipboard() {
        // Copies whatever the result view shows at the moment, which may be a Base64 certificate,
        // an error call chain or an earlier prompt.
        String s =resultText.getText().toString();

        // An empty result is not copied; a prompt is shown in the result view instead.
        if(TextUtils.isEmpty(s)){
            resultText.setText("不可复制");
            return;
        }
        ClipboardManager cm = (ClipboardManager)getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, s));
        Toast.makeText(this, "复制成功", Toast.LENGTH_LONG).show();
    }

    /**
     * 列举证书
     */
    private void listCerts() {
        // Only the store name is required; blank subject or serial fields leave the store's filter
        // untouched.
        String inputStoreName=storeNameInput.getText().toString().trim();
        String inputSubject = subjectInput.getText().toString().trim();
        String inputIssuer = serialNumberInput.getText().toString().trim();
        if(TextUtils.isEmpty(inputStoreName)){
            resultText.setText("请输入storeName");
            return;
        }

        ESACertStore certStore = new ESACertStore();
        int initInstance = certStore.initInstance(inputStoreName);

        // Any nonzero return from initInstance counts as failure, and the store's error call chain
        // is shown instead of a list.
        if(initInstance !=0){
            resultText.setText(certStore.getErrorTraceCallChain());
            return;
        }
        if(!TextUtils.isEmpty(inputSubject)){
            certStore.getCertFilter().setSubject(inputSubject);
        }
        if(!TextUtils.isEmpty(inputIssuer)){
            certStore.getCertFilter().setSerialNumber(inputIssuer);
        }
        // The old adapter is dropped before certificates is replaced, so rows from an earlier
        // search never map onto the new list, even when the fetch fails or returns nothing.
        certListView.setAdapter(null);
        certificates =certStore.getCerts();
        // A null list means the fetch failed, while an empty list means no certificate matched the
        // filter.
        if(certificates==null){
            resultText.setText(certStore.getErrorTraceCallChain());
            return;
        }
        int size = certificates.size();

        if(size ==0){
            resultText.setText("证书为空");
            return;
        }
        // Serial numbers are added in the same order as certificates, so row i always shows the
        // certificate at index i.
        serialNumbers = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ESACertificate esaCertificate = certificates.get(i);
            esaCertificate.getB64Encoded();
            Log.e("test",  "=="+(esaCertificate.getNotAfter().getTime()+ 8*60*60*1000) +  "=="+System.currentTimeMillis());
            serialNumbers.add(certificates.get(i).getSerialNumber());
        }
        certAdapter = new ArrayAdapter<>(this,android.R.layout.simple_list_item_1, serialNumbers);
        //绑定适配器和值
        certAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        certListView.setAdapter(certAdapter);
    }

    /**
     * 秀证书详细信息
     */
    private void showCertDetail(ESACertificate esaCertificate) {
        StringBuilder sb =new StringBuilder();
        sb .append("证书主题："+esaCertificate.getSubject());
        sb .append("\n证书颁发者："+esaCertificate.getIssuer());
        sb .append("\n证书序列号："+esaCertificate.getSerialNumber());
        sb.append("\n证书有效期 从："+esaCertificate.getNotBefore().toString());
        sb.append("\n到："+esaCertificate.getNotAfter()+"\n");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("证书详情")
                .setMessage(sb.toString())
                .setIcon(R.mipmap.ic_launcher)
                .create()
                .show();
    }

    /**
     * Dispatches by view id; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        int vId =v.getId();
        if(vId==R.id.btn_list_cert){
            listCerts();
        }else if(vId==R.id.tv_copy){
            copyResultToClipboard();
        }else if (vId== R.id.tv_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_esa_list_cert);
        backButton = findViewById(R.id.tv_back);
        resultText = findViewById(R.id.tv_result);
        copyButton = findViewById(R.id.tv_copy);
        listButton = findViewById(R.id.btn_list_cert);
        subjectInput =findViewById(R.id.et_subject);
        serialNumberInput =findViewById(R.id.et_serialNumber);
        storeNameInput =findViewById(R.id.et_storename);
        certListView =findViewById(R.id.lv_show);
        backButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        certListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position comes from the adapter built in listCerts, whose rows follow
                    // the order of certificates.
                    String b64 = certificates.get(position).getB64Encoded();
                    resultText.setText(b64);
            }
        });
        certListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                 // Returns false, so the long press is not reported as consumed.
                 showCertDetail(certificates.get(position));
                return false;
            }
        });
    }
}
