/*
 * Runs a camera preview and decodes frames with zxing until one yields a barcode or QR code, then
 * hands the text to the caller named in "myPage". The camera is opened in onResume once the CAMERA
 * permission is held, and released in onPause. The preview starts only when both the camera and
 * the surface exist, whichever comes second. Frames are requested one at a time by a one-shot
 * callback, re-armed after each failed decode. bDone, set by a result or by cancelling, stops
 * further decoding and any reopening of the camera.
 */
package nes.nesreport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lib.myActivityManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码界面：打开摄像头预览，逐帧（NV21）用 zxing 解码一维码和二维码。
 * 调用者在 "myPage" 中写明自己：ShangBaoActivity（Imei_Sales_Return_New 也用这个值）用
 * startActivityForResult 等待结果码 291 和 "codez"；其余调用者在扫码前已关闭自己，
 * 由本界面带着 "codez" 重新打开。取消和返回键同样回到调用者（不带 "codez"）。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	// ShangBaoActivity、Imei_Sales_Return_New 的 onActivityResult 只认这个结果码
	private static final int RESULT_CODE = 291;
	private static final int REQUEST_CAMERA = 1;

	private String strPage;
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Lets openCamera and surfaceCreated start the preview in either order.
	 */
	private boolean hasSurface = false;
	private boolean bDone = false;
	/**
	 * Stops a second permission request when onResume runs again while the first is still pending.
	 */
	private boolean bAsking = false;
	/**
	 * Read when the camera opens and used to interpret every NV21 frame.
	 */
	private int previewWidth;
	private int previewHeight;
	private MultiFormatReader reader;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		myActivityManager.getInstance().addActivity(this, false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saomiao);

		// May be null; then a result or cancel only finishes, since GetPageClass matches nothing.
		strPage = getIntent().getStringExtra("myPage");

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.CODABAR);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.QR_CODE);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// TRY_HARDER makes each decode more thorough, at the cost of more time per frame.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader = new MultiFormatReader();
		reader.setHints(hints);

		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);

		((Button) findViewById(R.id.btn_cancel_scan)).setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				toBack();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else if (!bAsking) {
			bAsking = true;
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_CAMERA) {
			bAsking = false;
			// An empty result array counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openCamera();
			} else {
				Toast.makeText(this, "没有摄像头权限，无法扫码", Toast.LENGTH_SHORT).show();
				toBack();
			}
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	// 打开摄像头，登记预览回调；有了 Surface 才开始预览
	private void openCamera() {
		// Prevents a second open, and prevents reopening after a code was taken or the scan
		// cancelled.
		if (camera != null || bDone) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			toBack();
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		// Registered before the preview starts so the first frame is delivered; the callback
		// clears itself after that one frame.
		camera.setOneShotPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.startPreview();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopping and releasing; camera is then set to null so
			// openCamera can open it again.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag changes here; the camera is released in onPause.
		hasSurface = false;
	}

	// 每一帧预览（NV21，宽高取自摄像头参数）都试着解码；解不出就等下一帧，直到解出一个码
	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (bDone || data == null) {
			return;
		}
		// The whole frame is the crop area, neither rotated nor mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
				0, 0, previewWidth, previewHeight, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可识别的码，等下一帧
		} finally {
			// Runs after every attempt, found or not, so state kept by decodeWithState does not
			// carry into the next frame.
			reader.reset();
		}
		if (result != null) {
			// Set first so any later frame is ignored; the camera is then freed before leaving.
			bDone = true;
			closeCamera();
			toPage(result.getText().trim());
		} else if (camera != null) {
			// Re-armed only while the camera is open; after onPause camera is null and no new
			// frame is requested.
			camera.setOneShotPreviewCallback(this);
		}
	}

	// 把扫到的码交给调用者
	private void toPage(String strCode) {
		if ("ShangBaoActivity".equals(strPage)) {
			Intent intent = new Intent();
			intent.putExtra("codez", strCode);
			setResult(RESULT_CODE, intent);
			finish();
			return;
		}
		// For example, strPage "checkstore" reopens CheckStore with the scanned text in "codez";
		// an unknown page just finishes.
		Class<?> cls = GetPageClass();
		if (cls != null) {
			Intent intent = new Intent(CaptureActivity.this, cls);
			intent.putExtra("codez", strCode);
			startActivity(intent);
		}
		finish();
	}

	// 取消：等结果的调用者直接返回，已关闭的调用者重新打开（不带 "codez"）
	private void toBack() {
		// For ShangBaoActivity, GetPageClass returns null, so finish() alone sends it
		// RESULT_CANCELED, as no result was set.
		bDone = true;
		closeCamera();
		Class<?> cls = GetPageClass();
		if (cls != null) {
			startActivity(new Intent(CaptureActivity.this, cls));
		}
		finish();
	}

	private Class<?> GetPageClass() {
		if ("Imei_Sales".equals(strPage)) {
			return Imei_Sales.class;
		} else if ("checkstore".equals(strPage)) {
			return CheckStore.class;
		} else if ("imei_input".equals(strPage)) {
			return IMEI_Input.class;
		} else if ("Imei_compare".equals(strPage)) {
			return Imei_compare.class;
		} else if ("Imei_Sales_Return".equals(strPage)) {
			return Imei_Sales_Return.class;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
