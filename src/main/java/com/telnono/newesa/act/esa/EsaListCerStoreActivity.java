/*
 * Lists the certificate store names reported by an ESACertDeviceUnit in a ListView each time the
 * list button is tapped, and logs each device call into resultView. storeNames is the adapter's
 * backing list, and onCreate creates both. Because of that, loadCertStores can only run after
 * onCreate, which is how the button listener orders them.
 */
package com.telnono.newesa.act.esa;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbevan.workplus.fundmanager.R;
import com.my.client.ESACertDeviceUnit;
import com.my.topesa.ESACodeObject;

import java.util.ArrayList;
import java.util.List;

public class EsaListCerStoreActivity extends Activity implements View.OnClickListener {

    TextView backView, resultView, listButton;
    ListView storeListView;
    private ArrayAdapter adapter;
    private List<String> storeNames;


    /**
     * A new device unit is made per call. If initInstance fails, the method returns before the
     * list is cleared, so earlier names stay visible.
     */
    private void loadCertStores(){
        ESACertDeviceUnit certDeviceUnit =new ESACertDeviceUnit();
        int retCode = certDeviceUnit.initInstance();
        appendLog("certDeviceUnit.initInstance",certDeviceUnit);
        if(retCode != 0){
            return;
        }

        // Clearing and notifying before the fetch means a null or empty result leaves the list
        // empty rather than stale.
        storeNames.clear();
        adapter.notifyDataSetChanged();
        String[] certStores = certDeviceUnit.getCertStoreNames();
        appendLog("certDeviceUnit.getCertStoreNameList",certDeviceUnit);
        if (certStores==null){
            return;
        }else if (certStores.length==0){
            // Appends to the existing log rather than replacing it.
            resultView.setText(resultView.getText().toString()+"证书库为null");
            return;
        }else{

            // Replaces the log with the count; for example, three stores show "证书库长度为3" (store
            // count is 3).
            resultView.setText("证书库长度为"+certStores.length);

            for (int i = 0; i < certStores.length; i++) {
                storeNames.add(certStores[i]);
            }
            // The adapter already wraps storeNames, so attaching it here makes the new names
            // appear.
            storeListView.setAdapter(adapter);
        }

    }

    /**
     * Appends a block with the step name, code, message and call chain, in the same format as the
     * install screen.
     */
    public void appendLog(String text, ESACodeObject result){
        String log = resultView.getText().toString();
        resultView.setText(log+"\n"+text+"\ngetErrorCode:+"+result.getErrorCode()+
                "\ngetErrorMessage:"+result.getErrorMessage()
                +"\ngetErrorTraceCallChain:"+result.getErrorTraceCallChain()
                +"\n----------------------------");
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id==R.id.btn_list_cerstore){
            loadCertStores();
        }else if(id == R.id.tv_back){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_cerstore);

        backView = findViewById(R.id.tv_back);
        resultView = findViewById(R.id.tv_result);
        listButton =findViewById(R.id.btn_list_cerstore);
        storeListView = findViewById(R.id.lv_show);

        backView.setOnClickListener(this);
        listButton.setOnClickListener(this);

        storeNames = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, storeNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
