/*
 * Lets the user crop a square head image from a picture whose path arrives in the "localPath"
 * intent extra. onCreate decodes a downscaled, rotation-corrected bitmap, and three seconds later
 * a handler message computes where the picture sits inside root, overlays a SelectImgView with the
 * crop box and adds ok, cancel and rotate buttons. The public static fields hold that layout
 * geometry, and getStartValues rewrites them after each rotation. Ok crops on a background thread,
 * saves a JPEG and returns its path under "path" with RESULT_SUCCESS, or returns RESULT_FAILED
 * when saving throws.
 */
package com.tellavel.tutu.rentcar.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.view.SelectImgView;
import com.tellavel.tutu.rentcar.utils.PicStreamUtil;
import com.tellavel.tutu.rentcar.utils.UtilTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingHeadImgActivity extends Activity {

    /**
     * root显示区域的宽度
     */
    public static int width = 0;
    /**
     * root显示区域的高度
     */
    public static int height = 0;


    /** 原始图片在root空间中宽度最小值 */
    public static final int minWidth = 100;

    /** 标靶在root空间中x坐标值 */
    public static int startX = 0;
    /** 标靶在root空间中y坐标值 */
    public static int startY = 0;
    /** 标靶在root空间中宽度 */
    public static int startWidth = 0;
    /** 标靶在root空间中高度 */
    public static int startHeight = 0;
    /** 原始图片在root空间中左边距 */
    public static int limitX = 0;
    /** 原始图片在root空间中上边距  */
    public static int limitY = 0;
    /** 原始图片在root空间中宽度 */
    public static int limitW = 100;
    /** 原始图片在root空间中高度  */
    public static int limitH = 100;


    /**
     * Width-to-height ratio of the decoded bitmap, written in creatBit; a 1200 x 800 image gives
     * 1.5.
     */
    public static double ROOT_PERCENT = 1;

    /**
     * Shows the working bitmap; rotateLeft and rotateRight refuse to act while its height is under
     * 100 px.
     */
    private ImageView selectImg;

    private Button cancelButton;
    private Button okButton;
    private Button rotateLeftBtn;
    private Button rotateRightBtn;

    private Matrix matrix;

    /**
     * The working image: decoded in creatBit, replaced by each rotation and cut by createCutImg,
     * so the saved crop includes any rotation.
     */
    private Bitmap bitmap;

    /**
     * Container for the whole screen; its measured size is the display area, and the overlay and
     * buttons are added to it at runtime.
     */
    private RelativeLayout root;
    private SelectImgView bgImg;

    /**
     * Result codes returned to the caller with setResult; cancel finishes without calling
     * setResult, so the caller then sees Activity's default RESULT_CANCELED.
     */
    public static final int RESULT_SUCCESS = 8;
    public static final int RESULT_FAILED = 9;

    /**
     * Resolved once when the class loads; createCutImg copies it into CUTIMG_DIR, from which
     * saveMyBitmap builds the file path.
     */
    public static final String STORAGE_DIRECTORY = PicStreamUtil.getHeadImageDirpath();
    public static String CUTIMG_DIR = "";

    /**
     * Filled by saveMyBitmap with the written file's path and returned under the "path" extra.
     */
    private String picPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_img_set);
        setTitle("选择头像");
        initViews();
        initData();
    }

    private void initData() {
    }

    private void initViews() {
        root = (RelativeLayout) findViewById(R.id.root);

        selectImg = (ImageView) findViewById(R.id.selectImg);

        // Exceptions from decoding are only logged and the activity stays open; OutOfMemoryError
        // is handled inside init.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // A null or empty localPath extra is rejected with an alert before any decoding.
        if(getIntent().getStringExtra("localPath")==null||getIntent().getStringExtra("localPath").equals("")){
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_choose), SettingHeadImgActivity.this);
            finish();
        }else{
            // OutOfMemoryError is an Error, not an Exception, so only this catch handles a picture
            // too large to decode; it alerts and finishes.
            try{
                creatBit();
            }catch(OutOfMemoryError e){
                UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_size), SettingHeadImgActivity.this);
                finish();
            }

        }
    }



    private void creatBit() {
        // Recycles a bitmap left from an earlier decode before a new one is loaded.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        String pathString =  getIntent().getStringExtra("localPath");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode sets inJustDecodeBounds, so it fills only outWidth and outHeight and
        // allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathString, opts);
        // scale is the whole number of 600-pixel widths: 2400 gives 4 and 1800 gives 3, while
        // anything under 600 wide keeps 0 and decodes at full size.
        int scale = 0;
        if (opts.outWidth >= 600) {
            scale = opts.outWidth / 600;
        }
        // The second decode must clear inJustDecodeBounds to get real pixels back.
        opts.inJustDecodeBounds = false;
        if (scale > 0) {
            opts.inSampleSize = scale;
        }
        bitmap = BitmapFactory.decodeFile(pathString, opts);
        // A nonzero degree from PicStreamUtil turns the bitmap before any geometry is computed, so
        // the widths and heights below refer to the turned image.
        int degree = PicStreamUtil.readPictureDegree(pathString);
        if (degree != 0) {
            bitmap = PicStreamUtil.rotaingBitmap(degree, bitmap);
        }
        if (bitmap == null) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_style), SettingHeadImgActivity.this);
            finish();
        } else {
            ROOT_PERCENT = 1.0 * bitmap.getWidth() / bitmap.getHeight();
            // isFit compares each side with minWidth (100): an 80 x 400 image alerts on width, 400
            // x 80 on height, and 80 x 80 on both.
            isFit();

            selectImg.setImageBitmap(bitmap);
            // root.getWidth and getHeight are 0 until layout has run, and getStartValues needs
            // them, so it runs from a message sent three seconds later rather than here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                }
            }).start();
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so the message from the sleeping
     * worker thread is handled on the main thread, where views may be added.
     */
    Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message message) {
            if (message.arg1 == 1) {
                /** 设置标靶的初始位置 **/
                getStartValues();
                bgImg = new SelectImgView(SettingHeadImgActivity.this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                bgImg.setLayoutParams(params);
                root.addView(bgImg);
                // addBtn runs after the overlay is added, so its buttons draw above it and get
                // touches first.
                addBtn();

            }
            // Returning false lets Handler run its own handleMessage too, which does nothing for a
            // plain Handler.
            return false;
        }
    });



    /**
     * Checks both bitmap sides against minWidth; each failing case shows its own alert and
     * finishes, and only a bitmap at least 100 px each way returns true.
     */
    private boolean isFit() {
        boolean isFit = false;
        /** 判断图片的宽度和高度均小于标靶的宽度和高度 */
        if (minWidth > bitmap.getWidth()
                && minWidth > bitmap.getHeight()) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_size_less), SettingHeadImgActivity.this);
            finish();
        } /** 判断图片的宽度小于标靶的宽度 */
        else if (minWidth > bitmap.getWidth()) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_width), SettingHeadImgActivity.this);
            finish();
        } /** 判断图片的高度小于标靶的高度 */
        else if (minWidth > bitmap.getHeight()) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_height), SettingHeadImgActivity.this);
            finish();
        } else {
            isFit = true;
        }
        return isFit;
    }


    /**
     * Works out where the bitmap appears centered inside root and sizes a square crop box to the
     * shorter displayed side. Example, root 1080 x 1600 and bitmap 1200 x 800 (ratio 1.5): the
     * first branch gives limitW 1080, limitY (1600 - 720) / 2 = 440, limitH 720 and limitX 0, then
     * a 720 box at startX 180, startY 440.
     */
    private void getStartValues() {
        /** 显示区域的高度 */
        height = root.getHeight();
        /** 显示区域的宽度 */
        width = root.getWidth();

        /** 图片的宽高比 */
        double bitPer = bitmap.getWidth() * 1.0 / bitmap.getHeight();
        /** 画布的宽高比 */
        double rootPer = root.getWidth() * 1.0 / root.getHeight();
        /** 如果水平方向有白边 */
        boolean isVertical = false;

        /**
         * 1.用于显示原始图片的宽度，如果图片的宽度小于显示空间的宽度，
         * 则Imageview的宽度就适应图片的宽度，否则设置为显示空间的宽度。
         */
        // 如果图片的宽度大于root的宽度并且图片的宽高比大于root的宽高比
        if (bitmap.getWidth() >= root.getWidth()
                && bitPer > rootPer) {
            /** 原始图片显示在root中宽度等于root的宽度 */
            limitW = root.getWidth();
            /** 求得原始图片显示在root中边距，水平方向可能有白边 */
            limitY = (int) ((root.getHeight() - limitW / bitPer) / 2);
        }
        // 图像的宽高比小于root的宽高比并且bitmap的高度大于root的高度
        else if (bitPer < rootPer && bitmap.getHeight() > root.getHeight()) {
            /** 如果图像的宽高比小于显示空间的宽高比则在水平方向会有白边 */
            /** 原始图片显示在root中的宽度也等于root的高度乘以图像的宽高比 */
            limitW = (int) (root.getHeight() * bitPer);
            /** 上边距为0 */
            limitY = 0;
            // isVertical marks the tall case, where the picture spans root's height and leaves
            // side margins.
            isVertical = true;
        } else {
            /** 原始图像的宽度 */
            limitW = bitmap.getWidth();
            /** y边距就等于（root的高度-原始图像的高度）/2 */
            limitY = (root.getHeight() - bitmap.getHeight()) / 2;
        }
        /** 通过bitmap的宽高比和计算出原始图片显示在root中的高度 */
        limitH = (int) (limitW / bitPer);
        /** 求得原始图片显示在root中x边距 */
        limitX = (root.getWidth() - limitW) / 2;

        /** 获取中心点的开始位置 */

        /**
         * 如果原始图片显示在root中的宽度大于高度，则取高度值为标靶开始的高度 or 宽度
         */
        if (limitW > limitH) {
            // The box side is the shorter displayed side, and all three branches below center the
            // box in root. Example with an 800 x 400 bitmap in 1080 x 1600: the last branch keeps
            // 800 x 400 at limitX 140, limitY 600, giving a 400 box at startX 340, startY 600.
            startWidth= limitH;
            startHeight= limitH;
        }else{
            startWidth= limitW;
            startHeight= limitW;
        }

        /** 原始图片显示在root中的宽度等于root的宽度 */
        if (limitW == root.getWidth()) {
            /** 水平方向就没有白边 */
            /** 就得到x的开始位置 **/
            startX = (root.getWidth() - startWidth) / 2;
            /** y的开始位置就等于（root的高度-标靶的高度）/2 */
            startY = (root.getHeight() - startHeight) / 2;
        }
        /**
         * 图像的宽高比小于root的宽高比
         */
        else if (isVertical) {
            /** 水平方向就有白边，X的开始位置就等于root的白边宽度+（原始图片在root中的宽度-标靶的宽度）/2 */
            startX = (int) ((root.getWidth() - startWidth) / 2.0);
            /** 即Y的开始位置就等于（root的高度-标靶的高度）/2 */
            startY = (int) ((root.getHeight() - startHeight) / 2.0);
        } else {
            /** 水平方向就有白边 */
            /** 就得到x的开始位置 **/
            startX = (int) ((root.getWidth() - startWidth) / 2.0);
            /** y的开始位置就等于（root的高度-标靶的高度）/2 */
            startY = (int) ((root.getHeight() - startHeight) / 2.0);
        }
    }

    /**
     * Creates the four buttons in code and pins them to root's corners with 13.4 dp margins: ok at
     * bottom-left, cancel at bottom-right, and both rotate buttons at top-right, with rotate-left
     * further in at a 66.7 dp right margin.
     */
    private void addBtn() {
        cancelButton = new Button(SettingHeadImgActivity.this);
        okButton = new Button(SettingHeadImgActivity.this);
        rotateLeftBtn = new Button(SettingHeadImgActivity.this);
        rotateRightBtn = new Button(SettingHeadImgActivity.this);

        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        cancelParams.setMargins(0, 0, UtilTool.dip2px(13.4), UtilTool.dip2px(13.4));
        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setBackgroundResource(R.mipmap.selectimg_cancel);

        RelativeLayout.LayoutParams okParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        okParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        okParams.setMargins(UtilTool.dip2px(13.4), 0, 0, UtilTool.dip2px(13.4));
        okButton.setLayoutParams(okParams);
        okButton.setBackgroundResource(R.mipmap.selectimg_ok);

        RelativeLayout.LayoutParams rotateRightParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rotateRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rotateRightParams.setMargins(0, UtilTool.dip2px(13.4), UtilTool.dip2px(13.4), 0);
        rotateRightBtn.setLayoutParams(rotateRightParams);
        rotateRightBtn.setBackgroundResource(R.mipmap.rotate_right);

        RelativeLayout.LayoutParams rotateLeftParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rotateLeftParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rotateLeftParams.setMargins(0, UtilTool.dip2px(13.4), UtilTool.dip2px(66.7), 0);
        rotateLeftBtn.setLayoutParams(rotateLeftParams);
        rotateLeftBtn.setBackgroundResource(R.mipmap.rotate_left);

        root.addView(cancelButton);
        root.addView(okButton);
        root.addView(rotateLeftBtn);
        root.addView(rotateRightBtn);

        rotateLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rotation changes the bitmap's width and height, so getStartValues must run after
                // it and before the overlay is updated and redrawn.
                rotateLeft();
                getStartValues();

                bgImg.setValues();
                bgImg.invalidate();
            }
        });

        rotateRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateRight();
                getStartValues();
                bgImg.setValues();
                bgImg.invalidate();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cropping, compressing and writing run off the main thread; finish is called
                // afterwards even if createCutImg threw.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            okButton.setClickable(false);
                            createCutImg();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                    }
                }).start();

            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends without setResult, so the caller gets no path.
                finish();
            }
        });
    }

    /**
     * 往左旋转90度
     */
    private void rotateLeft() {
        // A displayed image under 100 px tall is not rotated; the user sees an alert instead.
        if (selectImg.getHeight() < 100) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_rotate), SettingHeadImgActivity.this);
        } else {
            // The source rectangle is the whole bitmap, so all of it is rotated. For example, 1200
            // x 800 becomes 800 x 1200.
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            matrix = new Matrix();
            // A negative angle turns counterclockwise; the true filter argument smooths the
            // resampled pixels.
            matrix.setRotate(-90);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                selectImg.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 往右旋转90度
     */
    private void rotateRight() {
        if (selectImg.getHeight() < 100) {
            UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_rotate), SettingHeadImgActivity.this);
        } else {
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();
            matrix = new Matrix();
            // Clockwise counterpart of rotateLeft; an 800 x 1200 bitmap becomes 1200 x 800.
            matrix.setRotate(90);
            try {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                selectImg.setImageBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

        }
    }

    private void createCutImg() {
        // Maps the crop box from root coordinates back to bitmap pixels, multiplying before
        // dividing to keep integer precision. With the 1200 x 800 example from getStartValues and
        // SelectImgView's box at x 180, y 440, side 720: realLeftX = 1200 * 180 / 1080 = 200,
        // realTopY = 0, and both cut sides are 800.
        Bitmap cutBitmap = null;
        /** 通过当前标靶的left子去原始图片在root中的最左边的点值，计算得出标靶左边的点值 在原始图片中的位置 **/
        int realLeftX = bitmap.getWidth() * (SelectImgView.startX - limitX) / limitW;
        /** 通过当前标靶的top子去原始图片在root中的最上边的点值，计算得出标靶上部的点值 在原始图片中的位置 **/
        int realTopY = bitmap.getHeight() * (SelectImgView.startY - limitY) / limitH;
        /** 通过当前标靶的width子去原始图片在root中的width，计算得出标靶的width 在原始图片中的位置 **/
        int realCutWidth = bitmap.getWidth() * (SelectImgView.startWidth) / limitW;
        /** 通过当前标靶的height子去原始图片在root中的height，计算得出标靶的height 在原始图片中的位置 **/
        int realCutHeight = bitmap.getHeight() * (SelectImgView.startHeight) / limitH;
        // If this part fails, cutBitmap stays null and the save below throws, which ends in
        // RESULT_FAILED.
        try {
            // 截取cutBitmap

            // 创建一个和截取区域大小一样的位图
            cutBitmap = Bitmap.createBitmap(realCutWidth,realCutHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cutBitmap);
            /** 比较标靶的宽度和高度，取较小的值进行位移。 */
            int realWidth = (int) (Math.min(realCutWidth,realCutHeight) / 2.0f);

            // 带去锯齿功能
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The copied region is a square whose side is twice realWidth, that is the smaller cut
            // side rounded down to even, taken from (realLeftX, realTopY) and drawn at the
            // output's top-left. In the 800 x 800 example it covers the whole output, while a
            // non-square cut leaves the extra strip transparent.
            canvas.drawBitmap(bitmap, new Rect(realLeftX, realTopY, realWidth * 2 + realLeftX, realWidth * 2 + realTopY), new Rect(0, 0, realWidth * 2, realWidth * 2), paint);

        } catch (Exception e) {
            e.printStackTrace();

        }

        try {
            CUTIMG_DIR = STORAGE_DIRECTORY;
            saveMyBitmap(cutBitmap, "headIcon");
            Intent intent = new Intent();
            // picPath is filled by saveMyBitmap, which throws when it cannot write the file.
            intent.putExtra("path",picPath);
            setResult(RESULT_SUCCESS,intent);
            bitmap = null;
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            // The caller then gets RESULT_FAILED with no data.
            setResult(RESULT_FAILED);
        }

    }

    /**
     * Writes a JPEG at quality 30 to CUTIMG_DIR + bitName + current milliseconds, and stores that
     * path in picPath. The path is built by plain concatenation, so CUTIMG_DIR needs a trailing
     * separator. Nothing is written unless external storage is mounted; unmounted storage or a
     * failed write throws IOException.
     */
    public void saveMyBitmap(Bitmap mBitmap, String bitName)
            throws IOException {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            // 创建文件夹
            File rootFile = new File(CUTIMG_DIR);
            // Any existing file or directory at CUTIMG_DIR is deleted first, then mkdirs recreates
            // the directory; File.delete returns false rather than throwing when a directory is
            // not empty, so a full directory stays.
            try {
                if (rootFile.exists()) {
                    rootFile.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            picPath = CUTIMG_DIR + bitName
                    + (System.currentTimeMillis());
            File f = new File(
                    picPath);
            // try-with-resources closes the stream in every case. An OutOfMemoryError while
            // compressing only shows an alert and returns normally, so the caller continues with
            // picPath set; an IOException is rethrown.
            try (FileOutputStream fOut = new FileOutputStream(f)) {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fOut);
                fOut.flush();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                UtilTool.alert(UtilTool.getStrValue(R.string.img_problem_try_again), SettingHeadImgActivity.this);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        } else {
            throw new IOException("external storage not mounted");
        }

    }
}
