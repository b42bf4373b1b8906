/*
 * Static helpers for a capture screen. startCapture has the system camera write a full-size photo
 * to a FileProvider URI. When the result comes back, addCapturedImage scales the photo, rotates
 * it, stamps the location and time on it, saves it and adds a thumbnail row with a delete button.
 * captureUri must be set by startCapture before handleCaptureResult runs, and addCapturedImage
 * sets fileName before it calls saveBitmap. imagePaths and buttonOrder grow together, one entry
 * per capture, and the delete listeners remove entries at the same index from both, so the two
 * lists must stay aligned.
 */
package app.camera.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.location.PrefsManager;

import com.lanretra.wssd.WSSD.R;
import com.lanretra.wssd.WSSD.Services.LocationService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every member is static, so callers use these helpers through the class and never start it as an
 * activity.
 */
@SuppressLint("Registered")
public class CameraActivity extends Activity {
	/**
	 * Set by startCapture and read by addCapturedImage to find the written file; a second capture
	 * started before the first result arrives replaces it.
	 */
	public static Uri						captureUri;
	/**
	 * Delete button of the latest capture, replaced on each call to addCapturedImage.
	 */
	@SuppressLint("StaticFieldLeak")
	static ImageButton						currentButton;
	/**
	 * Assigned from PrefsManager.getInstance when a deletion is confirmed.
	 */
	static PrefsManager settings;
	/**
	 * Paths of the stamped images, in capture order; index i belongs to the button id at index i
	 * of buttonOrder.
	 */
	static ArrayList<String>				imagePaths	= new ArrayList();
	/**
	 * Starts at 100 in the static block and goes up by one per capture, so each delete button gets
	 * its own id.
	 */
	static int								nextButtonId;
	static int								nextViewId	= 0;
	/**
	 * Gets every button id issued; deletions do not remove entries from it.
	 */
	private static ArrayList<Integer>		buttonIds;
	/**
	 * Maps each issued button id to its button so disableButtons can reach it; entries stay after
	 * a deletion.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, View>	buttonsById;
	/**
	 * Ids of the delete buttons still on screen, kept index-aligned with imagePaths.
	 */
	static ArrayList<Integer>				buttonOrder;
	private static ArrayList<ImageButton>	buttonList;
	/**
	 * Last path segment of the captured file, set by addCapturedImage; saveBitmap uses it as the
	 * output name.
	 */
	private static String					fileName;

	/**
	 * The camera app writes into the returned content URI, whose authority is the package name
	 * plus ".provider".
	 */
	public static Uri buildCaptureUri(Activity activity, int mediaType) {
		File file = createImageFile(mediaType);
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
	}

	/**
	 * Builds a path only and creates no file. It returns null when the directory cannot be made or
	 * mediaType is not 1. Names have one-second resolution, so two captures in the same second get
	 * the same name.
	 */
	private static File createImageFile(int mediaType) {
		File directory = new File(Environment.getExternalStorageDirectory(), "Wssd_Images");
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				Log.d("Wssd_Images", "Oops! Failed to create Wssd_Images directory");
				return null;
			}
		}

		File imageFile = null;
		String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)).format(new Date());
		if (mediaType == 1) {
			imageFile = new File(directory.getPath() + File.separator + "IMG_" + timeStamp + ".jpeg");
		}
		return imageFile;
	}

	/**
	 * Writes the bitmap into Wssd_Images under fileName and returns that path. It returns null
	 * only when the directory cannot be created.
	 */
	public static String saveBitmap(Bitmap bitmap) {
		FileOutputStream stream = null;
		File directory = new File(Environment.getExternalStorageDirectory(), "Wssd_Images");
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				Log.d("Wssd_Images", "Oops! Failed to create Wssd_Images directory");
				return null;
			}
		}

		File file = new File(directory.getPath() + File.separator + fileName);
		try {
			stream = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// PNG is lossless, so the quality argument has no effect here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

		try {
			stream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file.getPath();
	}

	/**
	 * Deletes the files but leaves the lists alone; clearImages resets the lists.
	 */
	public static void deleteAllImages() {
		if (getImagePaths() != null) {
			ArrayList<String> paths = getImagePaths();

			for (int index = 0; index < paths.size(); ++index) {
				String path = paths.get(index);
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			}

		}
	}

	/**
	 * The "output" extra makes the camera save the full image to captureUri. Request code 100 is
	 * the one handleCaptureResult accepts.
	 */
	public static void startCapture(Activity activity) {
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		captureUri = buildCaptureUri(activity, 1);
		intent.putExtra("output", captureUri);
		activity.startActivityForResult(intent, 100);
	}

	public static void addCapturedImage(Activity activity, LinearLayout container) {

		try {
			RelativeLayout itemLayout = new RelativeLayout(activity);
			itemLayout.setPadding(10, 10, 10, 10);
			ImageView imageView = new ImageView(activity);
			imageView.setId(nextViewId);
			++nextViewId;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight and returns no pixels.
			options.inJustDecodeBounds = true;
			String imagePath = captureUri.getPath();
			// map the FileProvider path back to the real external storage path
			imagePath = imagePath.replace("/external_files", Environment.getExternalStorageDirectory().getPath());
			Bitmap sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
			float maxHeight = 480.0F;
			float maxWidth = 640.0F;
			int actualHeight = options.outHeight;
			int actualWidth = options.outWidth;
			float imageRatio = (float) actualWidth / (float) actualHeight;
			// fit the image into 640x480 while keeping its aspect ratio
			if ((float) actualHeight > maxHeight || actualWidth > maxWidth) {
				// 1.3333334 is 640/480. A 3000x4000 portrait (ratio 0.75) becomes 360x480. A
				// 4160x2340 landscape (ratio 1.78) becomes 640x360. An exact 4:3 image becomes
				// 640x480.
				if (imageRatio < 1.3333334F) {
					actualWidth = (int) ((maxHeight / (float) actualHeight) * (float) actualWidth);
					actualHeight = (int) maxHeight;
				} else if (imageRatio > 1.3333334F) {
					actualHeight = (int) ((maxWidth / (float) actualWidth) * (float) actualHeight);
					actualWidth = (int) maxWidth;
				} else {
					actualHeight = (int) maxHeight;
					actualWidth = (int) maxWidth;
				}
			}

			// Decodes at one eighth per side, so a 4000x3000 photo becomes 500x375. After this
			// decode, outWidth and outHeight hold the sampled size, which is what decodedWidth and
			// decodedHeight read below.
			options.inSampleSize = 8;
			options.inJustDecodeBounds = false;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// A 16 KiB scratch buffer for the decoder.
			options.inTempStorage = new byte[16384];

			try {
				sourceBitmap = BitmapFactory.decodeFile(imagePath, options);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			Bitmap scaledBitmap = null;

			try {
				scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}

			float scaledWidth = (float) actualWidth;
			float decodedWidth = (float) options.outWidth;
			float scaledHeight = (float) actualHeight;
			float decodedHeight = (float) options.outHeight;
			Matrix scaleMatrix = new Matrix();
			float middleX = scaledWidth / 2.0F;
			float middleY = scaledHeight / 2.0F;
			// Scaling is about the target's centre, and the source is drawn centred on that point,
			// so it fills the target. For example, 500x375 into 640x480 gives 1.28 on both axes.
			// The source is drawn at (70, 53), and its left edge maps to 320 + (70 - 320) * 1.28 =
			// 0.
			scaleMatrix.setScale(scaledWidth / decodedWidth, scaledHeight / decodedHeight, middleX, middleY);
			Canvas canvas = new Canvas(scaledBitmap);
			canvas.setMatrix(scaleMatrix);
			// The bitmap filter smooths the upscale.
			canvas.drawBitmap(sourceBitmap, middleX - (float) (sourceBitmap.getWidth() / 2), middleY - (float) (sourceBitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

			try {
				// Orientation is read from the file on disk, since the scaled bitmap carries no
				// EXIF data.
				ExifInterface exif = new ExifInterface(imagePath);
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				String tag = "EXIF";
				String message = "Exif: " + orientation;
				Log.d(tag, message);
				Matrix rotationMatrix = new Matrix();
				// The rotated EXIF orientations need 90, 180 and 270 degree turns. Any other value
				// keeps the identity matrix, and the bitmap is still copied.
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotationMatrix.postRotate(90.0F);
					message = "Exif: " + orientation;
					Log.d(tag, message);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotationMatrix.postRotate(180.0F);
					message = "Exif: " + orientation;
					Log.d(tag, message);
				} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotationMatrix.postRotate(270.0F);
					message = "Exif: " + orientation;
					Log.d(tag, message);
				}
				// With a 90 or 270 degree turn the copy swaps sides, so 360x480 becomes 480x360.
				scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			FileOutputStream jpegStream = null;
			// This JPEG copy at quality 80 is not recorded anywhere; only the stamped PNG path
			// goes into imagePaths.
			String jpegPath = newImagePath();

			try {
				jpegStream = new FileOutputStream(jpegPath);
				scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpegStream);
				jpegStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			LocationService location = new LocationService(activity);
			String stamp = "Latitude : " + location.getLatitude() + "\nLongitude : " + location.getLongitude() + "\nDate&Time : "
					+ new SimpleDateFormat("MMM dd,yyyy hh:mm a", Locale.ENGLISH).format(new Date());
			Log.d("imgpath", "" + captureUri.getPath());
			Log.d("imgpath", "" + imagePath);
			// saveBitmap writes into Wssd_Images under this same name.
			fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);

			// draw the location and time stamp on a copy of the image
			Bitmap.Config config = scaledBitmap.getConfig();
			// getConfig can return null for some bitmaps, so ARGB_8888 is the fallback.
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}

			// Text is drawn on a fresh mutable copy, because the rotated bitmap may be immutable
			// and a Canvas needs a mutable one.
			Bitmap stampedBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), config);
			Canvas stampCanvas = new Canvas(stampedBitmap);
			stampCanvas.drawBitmap(scaledBitmap, 0.0F, 0.0F, (Paint) null);
			if (stamp != null) {
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(14.0F);
				Rect textBounds = new Rect();
				String[] lines = stamp.split("\n");
				int lineTotal = lines.length;
				int lineCount = 0;
				// Ends up equal to lines.length, which is 3 for this stamp.
				for (int index = 0; index < lineTotal; index++) {
					lineCount++;
				}
				// The bounds of the whole stamp give the line height. With a height of 14 on a
				// 480-tall image, the first baseline is 480 - 42 = 438 and the dark band starts at
				// 480 - 56 = 424. Each later line moves down by descent minus ascent.
				textPaint.getTextBounds(stamp, 0, stamp.length(), textBounds);
				int textY = stampedBitmap.getHeight() - textBounds.height() * lineCount;
				Paint backgroundPaint = new Paint();
				backgroundPaint.setColor(activity.getResources().getColor(R.color.transparentBlack));
				stampCanvas.drawRect(0, stampedBitmap.getHeight() - textBounds.height() * (lineCount + 1), stampedBitmap.getWidth(), stampedBitmap.getHeight(), backgroundPaint);
				String[] drawLines = stamp.split("\n");
				for (String line : drawLines) {
					stampCanvas.drawText(line, 5, textY, textPaint);
					textY += (textPaint.descent() - textPaint.ascent());
				}
			}

			// The path and the button id are appended in the same call, which keeps imagePaths and
			// buttonOrder index-aligned.
			String newPath = saveBitmap(stampedBitmap);
			Log.e("CAMERA INSTANCE", "newPath : " + newPath);
			imagePaths.add(newPath);
			currentButton = new ImageButton(activity);
			// DeleteButtonClickListener reads this id back through view.getId() to find the row.
			currentButton.setId(nextButtonId);
			buttonIds.add(nextButtonId);
			buttonOrder.add(nextButtonId);
			buttonsById.put(nextButtonId, currentButton);
			++nextButtonId;
			currentButton.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
			currentButton.setImageResource(R.drawable.ic_delete_forever_red);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			currentButton.setLayoutParams(params);
			imageView.setImageBitmap(stampedBitmap);
			itemLayout.addView(imageView);
			itemLayout.addView(currentButton);
			container.addView(itemLayout);
			buttonList.add(currentButton);
			// The PNG bytes are encoded once here and held by the listener for as long as the
			// thumbnail exists.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			stampedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
			final byte[] imageBytes = byteStream.toByteArray();
			imageView.setOnClickListener(new FullScreenClickListener(activity, imageBytes));
			currentButton.setOnClickListener(new DeleteButtonClickListener(activity, container, itemLayout));
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Meant to receive the activity-result arguments. Only request code 100 is handled: RESULT_OK
	 * adds the image, RESULT_CANCELED shows the cancel message, and any other code shows the
	 * failure message.
	 */
	public static void handleCaptureResult(Activity activity, LinearLayout container, int requestCode, int resultCode) {
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				addCapturedImage(activity, container);
			} else {
				String message = "Sorry! Failed to capture image";
				if (resultCode == Activity.RESULT_CANCELED) {
					message = "User cancelled the captured image";
				}

				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Returns the shared list itself, so changes made by callers affect this class.
	 */
	public static ArrayList<String> getImagePaths() {
		return !imagePaths.toString().equals("")? imagePaths: null;
	}

	public static boolean hasCamera(Activity activity) {
		return activity.getApplicationContext().getPackageManager().hasSystemFeature("android.hardware.camera");
	}

	/**
	 * Resets only imagePaths and buttonOrder. If the files must also go, call deleteAllImages
	 * first, since it reads imagePaths.
	 */
	public static void clearImages() {
		imagePaths.clear();
		buttonOrder.clear();
	}

	/**
	 * Disables every button still listed in buttonOrder. The inner check skips the final pass,
	 * where index equals the size.
	 */
	public static void disableButtons() {
		for (int index = 0; index <= buttonOrder.size(); ++index) {
			if (index < buttonOrder.size()) {
				int buttonId = buttonOrder.get(index);
				ImageButton button = (ImageButton) buttonsById.get(buttonId);
				button.setEnabled(false);
			}
		}

	}

	/**
	 * Names the file after the current epoch milliseconds, in the same directory as the captures.
	 */
	public static String newImagePath() {
		File directory = new File(Environment.getExternalStorageDirectory().getPath(), "Wssd_Images");
		if (!directory.exists()) {
			directory.mkdirs();
		}

		return directory.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
	}

	static {
		// Button ids start at 100, while ImageView ids start at 0.
		nextButtonId = 100;
		buttonIds = new ArrayList();
		buttonsById = new HashMap();
		buttonOrder = new ArrayList();
		buttonList = new ArrayList();
		fileName = null;
	}
}
