/*
 * Lets the user take a photo with the back camera or pick one from the device gallery, then saves
 * it as a JPEG in app-private storage under a random name and returns that name to the caller.
 * Each image is first turned upright using its orientation data. Both paths end in pictureChoosen,
 * which either returns the filename at once or, when filtering was requested, opens the filter
 * screen first and passes on the filename it returns. Camera setup starts in onStart once camera
 * permission is granted. startCamera binds preview, analysis and capture to the activity
 * lifecycle, and taps on the preview capture nothing until it has run.
 */
package fr.raldario.thuit.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.FilterActivity.Filter;
import fr.raldario.thuit.activities.FilterActivity.Scale;
import fr.raldario.thuit.activities.utils.ThuitActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class CameraActivity extends ThuitActivity {

	private static final String TAG = "fr.raldario";

	/**
	 * Key of the result extra carrying the saved JPEG's name, a file in this app's private files
	 * directory.
	 */
	public static final String EXTRA_FILENAME = "fr.raldario.thuit.activities.CameraActivity.filename";

	/**
	 * Keys under which newInstance and onSaveInstanceState store the filter options; onCreate
	 * reads them back from whichever bundle is present.
	 */
	public static final String EXTRA_USE_FILTER = "fr.raldario.thuit.activities.CameraActivity.useFilter";
	public static final String EXTRA_FILTER = "fr.raldario.thuit.activities.CameraActivity.filter";
	public static final String EXTRA_SCALE = "fr.raldario.thuit.activities.CameraActivity.scale";

	private PreviewView mPreviewView;
	private Camera mCamera;
	private ImageCapture mImageCapture;
	private ExecutorService mCameraExecutor;
	private LinearLayout mCameraOptionsLayout;
	private ImageButton mFlashOption;
	private ImageButton mGallery;

	/**
	 * Flash mode given to the next ImageCapture that startCamera builds; onFlashClick cycles it
	 * and rebuilds the camera.
	 */
	private int mFlashState = ImageCapture.FLASH_MODE_AUTO;

	/**
	 * Set while a capture is in flight so that repeated taps on the preview do not start a second
	 * one; both capture callbacks clear it.
	 */
	private boolean mTakingPicture;

	private boolean mUseFilter;
	private Filter mFilter;
	private Scale mScale;

	/**
	 * On RESULT_OK from the filter screen, its filename extra is copied under this activity's own
	 * key and the activity finishes with it. Any other result code leaves the camera screen open.
	 */
	private final ActivityResultLauncher<Intent> mFilterResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			(result) -> {
				if (result.getResultCode() == RESULT_OK) {
					// result
					Bundle filterResult = new Bundle();
					Intent intent = result.getData();

					filterResult.putString(EXTRA_FILENAME, intent.getStringExtra("fr.raldario.thuit.activities.FilterActivity.filename"));

					Intent returnIntent = new Intent();
					returnIntent.putExtras(filterResult);

					setResult(RESULT_OK, returnIntent);
					finish();
				}
			});

	/**
	 * Handles a picked gallery image. Its rotation comes first from the media store's orientation
	 * column, then from the EXIF tag if that gave 0, and the decoded bitmap is rotated by it
	 * before saving. It returns silently when there is no result data or URI.
	 */
	private final ActivityResultLauncher<Intent> mGalleryResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), (result) -> {

				if (result == null)
					return;

				Intent intent = result.getData();
				if (intent == null)
					return;

				ContentResolver resolver = getContentResolver();

				Uri uri = intent.getData();
				if (uri == null)
					return;

				// Degrees to rotate clockwise. 0 means both upright and not found, so the EXIF
				// lookup runs whenever the media store gives no non-zero value.
				int orientation = 0;

				String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
				try (Cursor cur = resolver.query(uri, orientationColumn, null, null, null)) {

					// A failed query is recorded and leaves orientation at 0, so the EXIF fallback
					// still runs.
					if (cur.moveToFirst() && cur.getColumnCount() > 0) {
						orientation = cur.getInt(0);
					}

				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				if (orientation == 0) {
					try (InputStream input = resolver.openInputStream(uri)) {

						ExifInterface ei = new ExifInterface(input);
						int orientationAttribute = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

						// Example: an EXIF value of ORIENTATION_ROTATE_90 gives 90, and
						// postRotate(90) turns a 4000x3000 bitmap into 3000x4000.
						orientation = getRotationDegree(orientationAttribute);
					} catch (IOException e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				}

				// A random UUID name keeps each saved picture from overwriting an earlier one.
				String filename = String.format("%s.jpeg", UUID.randomUUID().toString());
				try (OutputStream output = openFileOutput(filename, MODE_PRIVATE)) {

					Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);

					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);

					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

					// The rotation is now part of the pixels, so the saved JPEG is upright without
					// any orientation tag; quality 100 re-encodes at maximum JPEG quality.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

					pictureChoosen(filename);

				} catch (IOException e) {
					Log.wtf("gallery", e);
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		mCameraOptionsLayout = findViewById(R.id.camera_options);
		mFlashOption = findViewById(R.id.camera_flash);
		mGallery = findViewById(R.id.camera_gallery);

		getSupportActionBar().hide();
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

		// A saved state takes precedence over the launching intent, so the filter options survive
		// recreation; both bundles use the same keys.
		Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
		mUseFilter = bundle.getBoolean(EXTRA_USE_FILTER, false);
		if (mUseFilter) {
			mFilter = (Filter) bundle.getSerializable(EXTRA_FILTER);
			mScale = (Scale) bundle.getSerializable(EXTRA_SCALE);
		}

		mPreviewView = findViewById(R.id.camera_preview);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// If permission is granted but startCamera throws synchronously, the error is recorded and
		// a non-cancelable dialog finishes the activity when dismissed. A refusal shows a similar
		// dialog. Either dialog is shown only while isInForeground is true.
		PermissionRequest.checkCameraPermission(this, R.string.permission_label_camera_rationale_photo, new PermissionCallback() {
			@Override
			public void permissionGranted() {
				try {
					startCamera();
				} catch (Exception e) {
					FirebaseCrashlytics.getInstance().recordException(e);

					if (isInForeground()) {
						new AlertDialog.Builder(CameraActivity.this)
								.setMessage(getString(R.string.camera_error_init_message))
								.setNeutralButton(android.R.string.ok, (dialog, which) -> finish())
								.setCancelable(false)
								.create()
								.show();
					}
				}
			}

			@Override
			public void permissionRefused() {
				if (isInForeground()) {
					new AlertDialog.Builder(CameraActivity.this)
							.setMessage(getString(R.string.permission_error_camera))
							.setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
							.setCancelable(false)
							.create()
							.show();
				}
			}
		});

		// A fresh executor is made on each start; onDestroy shuts it down, and takePhoto checks
		// its state so that no capture begins after that.
		mCameraExecutor = Executors.newSingleThreadExecutor();

		mFlashOption.setOnClickListener(this::onFlashClick);

		initGallery();
	}

	/**
	 * Shows the gallery button only when the environment params allow album access and gallery
	 * permission is granted, rechecking the access flag inside the grant callback. The button
	 * shows a 200x200 thumbnail of the newest image, or a library icon when none is found.
	 */
	private void initGallery() {
		if (mEnvironment.getParams().isAccessToAlbum()) {
			mGallery.setOnClickListener(this::onGalleryClick);

			PermissionRequest.checkGalleryPermission(this, new PermissionCallback() {
				@Override
				public void permissionGranted() {
					Bitmap image = getImageFromGallery(200);
					if (mEnvironment.getParams().isAccessToAlbum()) {
						if (image != null)
							mGallery.setImageBitmap(image);
						else
							mGallery.setImageResource(R.drawable.ic_photo_library);
					} else {
						mGallery.setVisibility(View.GONE);
					}
				}

				@Override
				public void permissionRefused() {
					mGallery.setVisibility(View.GONE);
				}
			});
		} else {
			mGallery.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns a size by size thumbnail of the image with the latest DATE_TAKEN, decoded from the
	 * file path in its DATA column, or null when the query returns no rows.
	 * ThumbnailUtils.extractThumbnail scales and center-crops to the square.
	 */
	private Bitmap getImageFromGallery(int size) {
		String[] projection = {
				MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.MIME_TYPE,
				MediaStore.Images.Media.WIDTH,
				MediaStore.Images.Media.HEIGHT,
				MediaStore.Images.Media.ORIENTATION
		};
		Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Sorting by DATE_TAKEN descending puts the newest image first, so only the first row is
		// read.
		try (Cursor cursor = getContentResolver().query(queryUri, projection, null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC")) {

			if (cursor.moveToNext()) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				String imagePath = cursor.getString(column_index);
				cursor.close();

				return ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(imagePath), size, size);
			} else {
				return null;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(EXTRA_USE_FILTER, mUseFilter);
		outState.putSerializable(EXTRA_FILTER, mFilter);
		outState.putSerializable(EXTRA_SCALE, mScale);
	}

	/**
	 * Default launch with no filtering; ORIGINAL and SCALE4 are still stored, so the filter extras
	 * are present anyway.
	 */
	public static Intent newInstance(Context context) {
		return newInstance(context, false, Filter.ORIGINAL, Scale.SCALE4);
	}

	public static Intent newInstance(Context context, boolean useFilter, Filter filter, Scale scale) {
		Intent intent = new Intent(context, CameraActivity.class);

		Bundle bundle = new Bundle();
		// The boolean is stored boxed as a Serializable, which onCreate can still read with
		// getBoolean.
		bundle.putSerializable(EXTRA_USE_FILTER, useFilter);
		bundle.putSerializable(EXTRA_FILTER, filter);
		bundle.putSerializable(EXTRA_SCALE, scale);

		intent.putExtras(bundle);

		return intent;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_camera, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Gets the camera provider asynchronously, then on the main thread builds the preview,
	 * analysis and capture use cases and binds them to this activity on the back camera. Unbinding
	 * everything first lets the method run again to rebuild capture with a new flash mode. Binding
	 * failures are logged and recorded.
	 */
	private void startCamera() {

		ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

		cameraProviderFuture.addListener(() -> {

			try {
				ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

				Preview preview = new Preview.Builder()
						.build();

				preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());

				ImageAnalysis imageAnalyzer = new ImageAnalysis.Builder()
						.build();

				// The target rotation is the current display rotation, which CameraX writes into
				// the captured JPEG's orientation data read later in takePhoto.
				mImageCapture = new ImageCapture.Builder()
						.setFlashMode(mFlashState)
						.setTargetRotation(getWindowManager().getDefaultDisplay().getRotation())
						.build();

				CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;

				// Unbind use cases before rebinding
				cameraProvider.unbindAll();

				// Bind use cases to camera
				mCamera = cameraProvider.bindToLifecycle(this, cameraSelector, preview, imageAnalyzer, mImageCapture);

				// The flash options row is visible only when the bound camera has a flash unit.
				if (mCamera.getCameraInfo().hasFlashUnit()) {
					mCameraOptionsLayout.setVisibility(View.VISIBLE);
				} else {
					mCameraOptionsLayout.setVisibility(View.GONE);
				}

				// Tapping the preview is the capture trigger, and it is wired only after binding
				// succeeds.
				mPreviewView.setOnClickListener((view) -> takePhoto());

			} catch (Exception e) {
				Log.e("camera", "Use case binding failed", e);
				FirebaseCrashlytics.getInstance().recordException(e);
			}

		}, ContextCompat.getMainExecutor(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		mCameraExecutor.shutdown();
	}

	/**
	 * Skips the capture before the camera is bound, while another capture runs, or after onDestroy
	 * has shut the executor down.
	 */
	public void takePhoto() {
		if (mImageCapture == null || mTakingPicture || mCameraExecutor.isShutdown() || mCameraExecutor.isTerminated())  {
			return;
		}

		mTakingPicture = true;

		// The callback runs on the main executor, so the decoding, file write and pictureChoosen
		// all happen on the UI thread.
		mImageCapture.takePicture(ContextCompat.getMainExecutor(this), new ImageCapture.OnImageCapturedCallback() {
			@Override
			public void onCaptureSuccess(@NonNull ImageProxy image) {
				super.onCaptureSuccess(image);

				String filename = String.format("%s.jpeg", UUID.randomUUID().toString());
				// For an in-memory JPEG capture, the first plane holds the whole encoded file;
				// rewinding makes sure every byte is copied.
				ByteBuffer buffer = image.getPlanes()[0].getBuffer();
				buffer.rewind();
				byte[] bytes = new byte[buffer.remaining()];
				buffer.get(bytes);

				try (InputStream inputStream = new ByteArrayInputStream(bytes);
					 BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);
					 OutputStream output = openFileOutput(filename, MODE_PRIVATE)) {

					// Marking with an unbounded read limit lets the stream be reset to its start
					// after ExifInterface reads the header, so the same bytes can then be decoded
					// as the bitmap.
					bufferedInput.mark(Integer.MAX_VALUE);
					ExifInterface ei = new ExifInterface(bufferedInput);
					int orientationAttribute = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					int orientation = getRotationDegree(orientationAttribute);

					bufferedInput.reset();

					Bitmap fileBitmap = BitmapFactory.decodeStream(bufferedInput);

					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);

					fileBitmap = Bitmap.createBitmap(fileBitmap, 0, 0, fileBitmap.getWidth(), fileBitmap.getHeight(), matrix, true);

					fileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

					pictureChoosen(filename);
				} catch (IOException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				// Closing the ImageProxy releases its buffer back to CameraX, and clearing the
				// flag lets the next tap capture again.
				image.close();
				mTakingPicture = false;
			}

			@Override
			public void onError(@NonNull ImageCaptureException exception) {
				super.onError(exception);

				// The error dialog appears only while in the foreground, and its OK button
				// finishes the activity.
				if (isInForeground()) {
					new AlertDialog.Builder(CameraActivity.this)
							.setMessage(exception.getLocalizedMessage())
							.setNeutralButton(android.R.string.ok, (dialog, which) -> finish())
							.setCancelable(false)
							.create()
							.show();
				}

				mTakingPicture = false;
			}
		});
	}

	/**
	 * Without filtering, finishes with RESULT_OK and the filename. With filtering, it passes the
	 * filename and the stored Filter and Scale to the filter screen and waits for
	 * mFilterResultLauncher.
	 */
	private void pictureChoosen(String filename) {
		if (mUseFilter) {
			Intent intent = FilterActivity.newInstance(this, filename, mFilter, mScale);
			mFilterResultLauncher.launch(intent);
		} else {
			Bundle filterResult = new Bundle();
			filterResult.putString(EXTRA_FILENAME, filename);

			Intent returnIntent = new Intent();
			returnIntent.putExtras(filterResult);

			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	/**
	 * Does nothing until a camera with a flash is bound. Each tap moves AUTO to ON, ON to OFF and
	 * OFF to AUTO, shows the icon of the new mode, then calls startCamera so that a new
	 * ImageCapture is built with it.
	 */
	public void onFlashClick(View view) {
		if (mCamera == null || !mCamera.getCameraInfo().hasFlashUnit())
			return;

		ImageButton flashBtn = (ImageButton) view;

		switch (mFlashState) {
			case ImageCapture.FLASH_MODE_AUTO:
				flashBtn.setImageResource(R.drawable.ic_flash_on_white_36dp);
				mFlashState = ImageCapture.FLASH_MODE_ON;
				break;

			case ImageCapture.FLASH_MODE_ON:
				flashBtn.setImageResource(R.drawable.ic_flash_off_white_36dp);
				mFlashState = ImageCapture.FLASH_MODE_OFF;
				break;

			case ImageCapture.FLASH_MODE_OFF:
				flashBtn.setImageResource(R.drawable.ic_flash_auto_white_36dp);
				mFlashState = ImageCapture.FLASH_MODE_AUTO;
				break;
		}

		startCamera();
	}

	/**
	 * Opens a picker over external images; the chosen URI comes back in mGalleryResultLauncher.
	 */
	public void onGalleryClick(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");

		mGalleryResultLauncher.launch(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Maps the four plain EXIF rotation values to clockwise degrees. Mirrored, transposed or
	 * undefined values fall through to 0, so such images are not rotated.
	 */
	private int getRotationDegree(int orientation) {
		int degrees = 0;

		if (orientation == ExifInterface.ORIENTATION_NORMAL) {
			degrees = 0;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		}

		return degrees;
	}
}
