/*
 * Lets the user crop a picture and writes the result back over the image at the EXTRA_OUTPUT URI
 * as a small JPEG. After a 500 ms delay, the image is decoded, reduced if its longer side exceeds
 * 1024 pixels, rotated to its EXIF orientation and shown, and 100 ms later a fixed 1:1 frame is
 * applied. Ratio buttons switch between 1:1 and 3:4, and the "cicle" extra turns on circle mode
 * and hides them. Submit returns RESULT_OK, a crop failure returns 15000, and closing or a load
 * failure returns 15002.
 */
package com.mellatec.tittlex.profile.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.edmodo.cropper.CropImageView;
import com.mellatec.tittlex.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileCropActivity extends FragmentActivity {

    /**
     * Reads the EXIF tag from the file at the URI's path and maps the three rotation values to 90,
     * 180 or 270 degrees. Every other value, including flips and a missing tag, gives 0, as does
     * an unreadable file.
     */
    public static int getOrientation(Uri selectedImage) {
        int orientation = 0;
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(selectedImage.getPath());
            switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    orientation = 0;
                default:
                    break;
            }
        } catch (IOException e) {
            return 0;
        }
        return orientation;
    }

    /**
     * Turns the bitmap about its centre, so a 1600x1200 bitmap at 90 degrees becomes 1200x1600.
     * When a new bitmap is made the source is recycled, so callers must use only the returned one.
     * If memory runs out, the unrotated source is returned.
     */
    public static Bitmap rotate(Bitmap src, int degree) {
        if (degree == 0 || src == null)
            return src;
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, (float) src.getWidth() / 2, (float) src.getHeight() / 2);
        try {
            Bitmap converted = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (src != converted) {
                src.recycle();
                src = converted;
            }
        } catch (OutOfMemoryError e) {
        }
        return src;
    }

    CropImageView cropImageView;
    Button submitButton, closeButton, ratioSquareButton, ratioPortraitButton;
    Uri outputUri = null;
    int aspectType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            Toast.makeText(this, "필수 인자값이 포함되어있지 않습니다.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        outputUri = extras.getParcelable(MediaStore.EXTRA_OUTPUT);
        // A missing or empty output URI only shows a message; the activity keeps going.
        if (outputUri == null || outputUri.toString().length() < 1) {
            Toast.makeText(this, "파일 경로가 올바르지 않습니다.", Toast.LENGTH_LONG).show();
        }
        setContentView(R.layout.profile_crop_activity);

        closeButton = findViewById(R.id.tcroper_close_btn);
        submitButton = findViewById(R.id.tcroper_submit_btn);
        ratioSquareButton = findViewById(R.id.btn2);
        ratioPortraitButton = findViewById(R.id.btn3);

        cropImageView = findViewById(R.id.CropImageView);

        // Decoding waits 500 ms because the scaling below reads cropImageView's measured height,
        // which is 0 before the first layout pass.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = null;
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    InputStream bounds = getContentResolver().openInputStream(outputUri);
                    BitmapFactory.decodeStream(bounds, null, o);
                    bounds.close();

                    int scale = 1;
                    int REQUIRED_SIZE = 1024;
                    // After these lines width_tmp holds the longer side, e.g. 4032 for either a
                    // 3024x4032 or a 4032x3024 image.
                    int width_tmp = o.outHeight;
                    int height_tmp = o.outWidth;
                    if (height_tmp > width_tmp){
                        width_tmp = o.outWidth;
                        height_tmp = o.outHeight;
                    }

                    InputStream is = getContentResolver().openInputStream(outputUri);
                    // Large images are subsampled and scaled to the crop view's height
                    if (REQUIRED_SIZE < width_tmp) {
                        Bitmap tmp;
                        // Example: a 4032x3024 photo gives scale 4032 / 800 = 5, and the decoded
                        // bitmap is then resized to view height H keeping the unrotated ratio,
                        // 1600x1200 when H is 1200.
                        scale = width_tmp / 800;
                        BitmapFactory.Options o2 = new BitmapFactory.Options();
                        o2.inSampleSize = scale;
                        tmp = BitmapFactory.decodeStream(is, null, o2);
                        // Multiplying before dividing keeps integer division from losing the
                        // ratio. Rotation is applied only after this resize.
                        bitmap = Bitmap.createScaledBitmap(tmp, o.outWidth * cropImageView.getMeasuredHeight() / o.outHeight, cropImageView.getMeasuredHeight(), true);
                        tmp.recycle();
                        bitmap = rotate(bitmap, getOrientation(outputUri));
                    } else {
                        bitmap = rotate(BitmapFactory.decodeStream(is), getOrientation(outputUri));
                    }
                    is.close();

                } catch (Exception e) {
                    // Any failure in opening, decoding or scaling ends the activity with 15002,
                    // the same code the close button sets.
                    Toast.makeText(ProfileCropActivity.this, "이미지를 정상적으로 가져오지 못했습니다.", Toast.LENGTH_LONG).show();
                    setResult(15002);
                    finish();
                    e.printStackTrace();
                    return;
                }
                cropImageView.setImageBitmap(bitmap);
                // aspectHandler sets the 1:1 frame but leaves aspectType at 0, which submit saves
                // as 100x100, the same as 1:1.
                aspectHandler.sendEmptyMessageDelayed(0, 100);
            }
        };
        handler.sendEmptyMessageDelayed(0,500);

        // With the ratio buttons hidden, the 1:1 frame from aspectHandler stays in place and the
        // saved image is 100x100.
        if (extras.getBoolean("cicle")) {
            cropImageView.setCircle(1);
            ratioSquareButton.setVisibility(View.GONE);
            ratioPortraitButton.setVisibility(View.GONE);
        }

        ratioSquareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit reads aspectType to pick the saved height; 1 and the initial 0 both give
                // 100.
                aspectType = 1;
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(1, 1);
            }
        });

        ratioPortraitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                aspectType = 2;
                cropImageView.setFixedAspectRatio(true);
                cropImageView.setAspectRatio(3, 4);
            }
        });

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bitmap bitmaps = cropImageView.getCroppedImage();
                    // A null crop or any exception, including an output URI that cannot be opened,
                    // sets 15000; the activity finishes in every case.
                    if (bitmaps == null) {
                        Toast.makeText(ProfileCropActivity.this, "비트맵 자르기 실패", Toast.LENGTH_LONG).show();
                        setResult(15000);
                    } else {
                        // The saved image is 100 pixels wide: 100x100, or 100x133 for the 3:4
                        // ratio. It overwrites the file at outputUri as JPEG at quality 100.
                        bitmaps = Bitmap.createScaledBitmap(bitmaps, 100, aspectType == 2 ? 133 : 100, true);
                        OutputStream outStr = ProfileCropActivity.this.getContentResolver().openOutputStream(outputUri);
                        bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, outStr);
                        outStr.close();
                        ProfileCropActivity.this.setResult(RESULT_OK, new Intent());
                    }
                } catch (Exception e) {
                    Toast.makeText(ProfileCropActivity.this, "비트맵 자르기 실패", Toast.LENGTH_LONG).show();
                    setResult(15000);
                }
                finish();
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(15002);
                finish();
            }
        });

    }

    /**
     * Sets the initial fixed 1:1 frame once the decoded image is shown; it does not touch
     * aspectType.
     */
    Handler aspectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cropImageView.setFixedAspectRatio(true);
            cropImageView.setAspectRatio(1, 1);
        }

    };

}
