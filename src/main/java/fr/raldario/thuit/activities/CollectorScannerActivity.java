/*
 * Scanner screen that reacts only to QR codes and accepts text starting with "SLCDPT:" regardless
 * of case. It parses that text into a server PK and looks it up first as an establishment sample,
 * then as an enterprise. A match is returned to the caller with RESULT_OK under EXTRA_COLLECTOR.
 * An establishment sample is accepted only when its collector id equals CatalogDao.YES. An unknown
 * enterprise or an invalid deposit shows an error and restarts scanning, while an unknown prefix
 * or a parse failure only shows an error.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.R;
import fr.raldario.thuit.qrcode.CollectorQRCode;
import fr.raldario.thuit.qrcode.result.CollectorQRCodeParser;
import fr.raldario.thuit.qrcode.result.ResultParserException;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl;

import java.util.ArrayList;
import java.util.Collections;

public class CollectorScannerActivity extends ScannerActivity {

	/**
	 * Intent extra key that carries the chosen collector bean back to CollectorActivity as a
	 * Serializable.
	 */
	public static final String EXTRA_COLLECTOR = "fr.raldario.thuit.activities.CollectorScannerActivity.collector";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_collector_scanner);
		super.onCreate(savedInstanceState);
    }

	@Override
	protected void onScanSuccess(BarcodeResult result) {
		// Barcodes in any other format are ignored, with no message.
		if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
			String qrCode = result.getText().trim();
			onQrCodeActivityResult(qrCode);
		}
	}

	private void onQrCodeActivityResult(String qrCode) {
        Logger.log(
                LogLevel.DEBUG,
                this,
                mEnvironment,
                "Contenu du QRCode scanné " + qrCode,
                CollectorScannerActivity.class,
                "onQrCodeActivityResult");
		
    	// Comparing the upper-cased text lets a prefix such as "slcdpt:" match as well.
    	if (qrCode.toUpperCase().startsWith("SLCDPT:")) {
    		decodeEnterpriseQrCode(qrCode);    	
    	} else {
			// This path shows the dialog without calling startScan().
			showAlertDialog(R.string.collector_scanner_error_qrcode_unknow);
    	}
	}
	
	/**
	 * The server PK is looked up as an establishment sample first; only when none is found is it
	 * looked up as an enterprise.
	 */
	private void decodeEnterpriseQrCode(String qrCode) {
		try {
			// Throws ResultParserException when the text after the prefix cannot be parsed; that
			// is reported as a format error below.
			CollectorQRCode collectorQRCode = CollectorQRCodeParser.parseQRCode(qrCode);

			EstablishmentSampleDaoImpl establishmentSampleDao = new EstablishmentSampleDaoImpl(this);
            EstablishmentSampleBeans establishmentSample = establishmentSampleDao
                    .findByServerPK(mEnvironment, collectorQRCode.getServerPK());

            if (establishmentSample == null) {
                EnterpriseDaoImpl enterpriseDao = new EnterpriseDaoImpl(this);
                EnterpriseBeans enterprise = enterpriseDao.findByServerPK(mEnvironment,
                        collectorQRCode.getServerPK());
                // No bean with that PK in either table: the error is shown and scanning restarts
                // so another code can be tried.
                if (enterprise == null) {
                    showAlertDialog(R.string.collector_scanner_error_deposit_unknow);
                    startScan();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_COLLECTOR, enterprise);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);

                    finish();
                }
            } else if (CatalogDao.YES.equals(establishmentSample.getCollectorId())) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_COLLECTOR, establishmentSample);

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                finish();
            } else {
                showAlertDialog(R.string.collector_scanner_error_deposit_invalid);
                startScan();
            }
		} catch (ResultParserException e) {
			showAlertDialog(R.string.collector_scanner_error_qrcode_format);
		}
	}

    /**
     * Builds the launch intent with a single-entry type list "QR_CODE" under the ScannerActivity
     * types extra key.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, CollectorScannerActivity.class);
        ArrayList<String> types = new ArrayList<String>(Collections.singleton("QR_CODE"));
        intent.putExtra("fr.raldario.thuit.activities.ScannerActivity.types", types);
        return intent;
    }

}
