/*
 * Lets a buyer apply for a refund on one ordered product. The product details arrive as Intent
 * extras and are shown on screen; the user then picks a service type, optionally a count of codes,
 * a reason and photos, and submits. Each photo comes from the camera or a JPEG picker after a
 * permission check. It is copied into a cache file for upload and decoded at reduced size for its
 * preview slot, and bitmapList keeps these files and previews in slot order. Submitting first
 * uploads the cached files; GetImageUrl, on that reply, stores the returned URLs and calls
 * getOrderDetails, which posts the refund as JSON.
 */
package com.caldelix.mangrove.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.caldelix.mangrove.util.ToastUtil;
import com.google.gson.JsonObject;
import com.caldelix.mangrove.R;
import com.caldelix.mangrove.util.CommonUtils;
import com.caldelix.mangrove.application.MangrovetreeApplication;
import com.caldelix.mangrove.base.CommonActivity;
import com.caldelix.mangrove.entity.ImagePath;
import com.caldelix.mangrove.sweetdialog.SweetAlertDialog;
import com.caldelix.mangrove.view.WheelView;
import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InLayer;
import com.caldelix.mangrovetreelibray.ioc.annotation.InView;
import com.caldelix.mangrovetreelibray.ioc.annotation.Init;
import com.caldelix.mangrovetreelibray.ioc.handler.Handler_Json;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *      文件名      : ShoppingDrawbackActivity
 *      简      述     : 商品退款
 */
@InLayer(value = R.layout.activity_shopping_drawback,parent = R.id.center_common)
public class ShoppingDrawbackActivity extends CommonActivity implements View.OnClickListener {
    @InView
    private TextView tv_drawback_address;
    @InView
    private FrameLayout fl_service;
    @InView
    private TextView tv_service_type;
    @InView
    private EditText et_number;
    @InView
    private EditText et_drawback_reason;
    @InView
    private TextView tv_sum;
    @InView
    private FrameLayout fl_one;
    @InView
    private FrameLayout fl_two;
    @InView
    private FrameLayout fl_three;
    @InView
    private FrameLayout fl_four;
    @InView
    private ImageView iv_hotel_details;
    @InView
    private ImageView iv_image;
    @InView
    private ImageView iv_colne;
    @InView
    private ImageView iv_image1;
    @InView
    private ImageView iv_colne1;
    @InView
    private ImageView iv_image2;
    @InView
    private ImageView iv_colne2;
    @InView
    private ImageView iv_image3;
    @InView
    private ImageView iv_colne3;
    @InView
    private TextView tv_shoppingdetais;
    @InView
    private TextView tv_shopping_price;
    @InView
    private TextView tv_goods_detals;
    @InView
    private TextView tv_shopping_sum;
    @InView
    private TextView tv_goods_sum;
    @InView
    private TextView tv_money;
    @InView
    private Button bt_submit;
    @InView
    private TextView tv_drawback_monty;
    @InView
    private TextView tv_all_num;
    private Context context;
    /**
     * Options offered by the service-type wheel; onClick rebuilds it from supRefundType before
     * each showServiceType call.
     */
    private String[] planets;
    @InView
    private FrameLayout fl_sum;
    /**
     * Permission request codes: onRequestPermissionsResult opens the camera for CHECKPERMISSION
     * and the picker for CHECKPHOTOPERMISSION.
     */
    public static final int CHECKPERMISSION = 3;
    public static final int CHECKPHOTOPERMISSION = 4;
    /**
     * Activity request codes that onActivityResult switches on: SELECT_PIC for the picker started
     * in check, SELECT_CAMERA for the capture started in camera.
     */
    public static final int SELECT_PIC = 1;
    public static final int SELECT_CAMERA = 2;
    private int selectImageType; // 调用相机或图库 1照相,2相册
    /**
     * MediaStore URI that camera creates and the capture app writes into; onActivityResult reads
     * the photo back from it, so it must still hold the URI of the last capture.
     */
    private Uri photoUri;
    /**
     * Ordered like the slots: entry i holds the cache-file path uploaded as image(i+1) and the
     * reduced preview shown in slot i.
     */
    private List<ImagePath> bitmapList; //存放图片
    /**
     * Starts empty and is replaced by the urlList the upload reply returns; getOrderDetails sends
     * its text form.
     */
    private List<String> urlList; //存放图片
    /**
     * Full-size decode of the latest picture; it is recycled before the next decode, while the
     * previews live in separate bitmaps inside bitmapList, so recycling it leaves the slots
     * intact.
     */
    private Bitmap bit;
    @InView
    private LinearLayout ll_sum;

    /**
     * Upper bound of the code-count picker, taken from the noUseCodeSum extra, which is 0 when the
     * extra is absent.
     */
    private int noUseCodeSum;
    /**
     * Value the picker last showed; it reaches tv_all_num only when the dialog is confirmed.
     */
    private int selectCodeSum;
    private String orderCode;
    /**
     * These refund fields are filled by getOrderDetails at submit time from the views and extras.
     */
    private String refundAmount;
    private String refundNum;
    private String refundType;
    private String refundCause;

    private String productName;
    private String proNormDes;
    private String productNum;
    private String productLogo;
    private String unitPrice;
    private String supRefundType;
    private String productCode;
    private String ordersProductCode;
    /**
     * "1" shows the code-count row and makes the refund count come from tv_all_num; "0" hides the
     * row and refunds productNum.
     */
    private String delMethod;

    /**
     * Setup step: wires every clickable view to onClick, creates the empty picture and URL lists
     * before any click can use them, then fills the product card from the Intent extras.
     */
    @Init
    public void intView() {
        this.setActionBarTitle("申请退款");
        context = this;
        tv_drawback_address.setOnClickListener(this);
        fl_service.setOnClickListener(this);
        fl_sum.setOnClickListener(this);

        iv_image.setOnClickListener(this);
        iv_image1.setOnClickListener(this);
        iv_image2.setOnClickListener(this);
        iv_image3.setOnClickListener(this);
        iv_colne.setOnClickListener(this);
        iv_colne1.setOnClickListener(this);
        iv_colne2.setOnClickListener(this);
        iv_colne3.setOnClickListener(this);
        bt_submit.setOnClickListener(this);

        bitmapList = new ArrayList<ImagePath>();
        urlList=new ArrayList<String>();
        // All extras are read as strings except noUseCodeSum; productNum and unitPrice must parse
        // as numbers because the totals below multiply them.
        Intent intent = getIntent();
        if (intent != null) {
            productName = intent.getStringExtra("productName");
            proNormDes = intent.getStringExtra("proNormDes");
            productNum = intent.getStringExtra("productNum");
            productLogo = intent.getStringExtra("productLogo");
            unitPrice = intent.getStringExtra("unitPrice");
            supRefundType = intent.getStringExtra("supRefundType");
            productCode = intent.getStringExtra("productCode");
            ordersProductCode = intent.getStringExtra("ordersProductCode");
            delMethod = intent.getStringExtra("delMethod");
            orderCode = intent.getStringExtra("orderCode");
            noUseCodeSum = intent.getIntExtra("noUseCodeSum",0);

            // Values other than "0" and "1" leave ll_sum at the visibility set by the layout.
            if("0".equals(delMethod)){
                ll_sum.setVisibility(View.GONE);
            }else if("1".equals(delMethod)){
                ll_sum.setVisibility(View.VISIBLE);
            }

            // Glide shows the same default image while loading and on failure, and
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.default_load_image)
                    .error(R.drawable.default_load_image)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(context)
                    .load(productLogo)
                    .apply(options)
                    .into(iv_hotel_details);

            tv_shoppingdetais.setText(productName);
            tv_shopping_price.setText(unitPrice);

            // proNormDes holds the colour before a '-' and the size after it. For example, "红-XL"
            // gives ss[0] = "红" and ss[1] = "XL". Without a '-', the size is left empty.
            String[] ss = proNormDes.split("\\-");

            tv_goods_detals.setText("颜色分类：" + ss[0] + "规格：" + (ss.length > 1 ? ss[1] : ""));
            tv_shopping_sum.setText("x" + productNum);
            tv_goods_sum.setText("共计" + productNum + "件商品");
            // The subtotal is productNum times unitPrice printed as a double, e.g. "3" and "10"
            // give "小计￥30.0元"; tv_drawback_monty shows the same product without the prefix.
            tv_money.setText("小计￥" + (Double.valueOf(productNum) * Double.valueOf(unitPrice)) + "元");
            tv_drawback_monty.setText((Double.valueOf(productNum) * Double.valueOf(unitPrice)) + "元");

        }

        et_drawback_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter under the reason box shows the current length out of 300, e.g. 12
                // characters give "12/300".
                tv_sum.setText(et_drawback_reason.getText().length()+ "/300");
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * One listener for every view wired in intView, dispatching by id: opening a dialog, adding a
     * picture through any slot, deleting the picture at a slot, or starting submission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_sum:
                showCodeSum();
                break;
            case R.id.fl_service://服务类型
                // supRefundType "1" offers only return-and-refund, "2" only refund, and "3" both;
                // the label the user confirms later becomes refundType as it stands.
                if ("1".equals(supRefundType)) {
                    planets = new String[]{"退货退款"};
                } else if ("2".equals(supRefundType)) {
                    planets = new String[]{"仅退款"};
                } else if ("3".equals(supRefundType)) {
                    planets = new String[]{"退货退款", "仅退款"};
                }
                showServiceType(planets);
                break;
            case R.id.tv_drawback_address://退货地址
                showAddressDialog();
                break;
            // Every add slot opens the same source dialog; the new picture is appended to the end
            // of bitmapList, not placed in the tapped slot.
            case R.id.iv_image:
                showCheckphoto();
                break;
            // Delete buttons remove the entry at their slot index when it exists, and
            // updateImageList shifts later pictures left; e.g. with three pictures, deleting slot
            // 1 moves the third into slot 1 and slot 2 shows the add placeholder.
            case R.id.iv_colne:
                if (bitmapList.size() > 0) {
                    bitmapList.remove(0);
                    updateImageList();
                }
                break;
            case R.id.iv_image1:
                showCheckphoto();
                break;
            case R.id.iv_colne1:
                if (bitmapList.size() > 1) {
                    bitmapList.remove(1);
                    updateImageList();
                }
                break;
            case R.id.iv_image2:
                showCheckphoto();
                break;
            case R.id.iv_colne2:
                if (bitmapList.size() > 2) {
                    bitmapList.remove(2);
                    updateImageList();
                }
                break;
            case R.id.iv_image3:
                showCheckphoto();
                break;
            case R.id.iv_colne3:
                if (bitmapList.size() > 3) {
                    bitmapList.remove(3);
                    updateImageList();
                }
                break;
            // Submitting starts with the picture upload; the refund itself is posted from the
            // upload reply.
            case R.id.bt_submit:
                getImageUrls();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the logistics dialog layout, relabels its three captions as merchant name, phone and
     * address and swaps its background image; the value text views are looked up but not filled
     * here.
     */
    public void showAddressDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create() ;
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_logistics, null);
        dialog.setView(dView, 0, 0, 0, 0);
        //实例化控件
        final TextView tv_logisticsStates = (TextView) dView.findViewById(R.id.tv_logistics_states);
        final TextView tv_logisticsNumber = (TextView) dView.findViewById(R.id.tv_number);
        final TextView tv_Company = (TextView) dView.findViewById(R.id.tv_company);
        final ImageView iv_dialogCancel = (ImageView) dView.findViewById(R.id.iv_cancel);
        final TextView tv_logistics_states = (TextView) dView.findViewById(R.id.tv_logistics_states_name);
        final ImageView iv_backg = (ImageView) dView.findViewById(R.id.iv_backg);
        final TextView tv_company_name = (TextView) dView.findViewById(R.id.tv_company_name);
        final TextView tv_number_name = (TextView) dView.findViewById(R.id.tv_number_name);

        tv_logistics_states.setText("商家名称:");
        tv_company_name.setText("商家电话:");
        tv_number_name.setText("商家地址:");
        iv_backg.setImageResource(R.mipmap.good_lacation_dialog);

        iv_dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();

        // After show, the window is sized to wrap its content and given the half_full colour as
        // its background.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.color.half_full);

    }

    /**
     * Fills the wheel with the given options; confirm copies the wheel's current item into
     * tv_service_type, and cancel leaves the earlier choice.
     */
    public void showServiceType(String[] planets) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_service_type, null);
        dialog.setView(dView, 0, 0, 0, 0);
        //实例化控件
        final TextView tv_noButton = (TextView) dView.findViewById(R.id.tv_dia_no);
        final TextView tv_yesButton = (TextView) dView.findViewById(R.id.tv_dia_yes);
        final WheelView wheelView = (WheelView) dView.findViewById(R.id.wheelview);

        tv_noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_service_type.setText(wheelView.getContent());
                dialog.cancel();
            }
        });

        List<String> list = Arrays.asList(planets);
        wheelView.setItems(list);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);
    }

    /**
     * selectImageType is set before checkPermission runs, because checkPermission reads it to
     * decide which permissions are needed and which source to open.
     */
    public void showCheckphoto() {
        final AlertDialog dialog = new AlertDialog.Builder(context).create() ;
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_check_photo, null);
        dialog.setView(dView, 0, 0, 0, 0);
        TextView camera = (TextView) dView.findViewById(R.id.tv_camera);
        TextView select_photo = (TextView) dView.findViewById(R.id.tv_select_photo);
        TextView cancle = (TextView) dView.findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                selectImageType = 1;
                checkPermission();
            }
        });
        select_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                selectImageType = 2;
                checkPermission();
            }
        });
        dialog.show();
    }

    /**
     * 打开相册
     */
    private void check(){
        // Asks any app that can return openable JPEG content; the result comes back to
        // onActivityResult under SELECT_PIC with the picture's URI in the data.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        startActivityForResult(intent, SELECT_PIC);
    }
    /**
     * 打开相机
     */
    private void camera(){
        // An empty MediaStore row is inserted first so the capture app has a URI to write the
        // full-size photo into; onActivityResult therefore reads the photo from photoUri and not
        // from the result data.
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues contentValues = new ContentValues();
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues);
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(getImageByCamera,SELECT_CAMERA);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches take the same steps: copy the source into a cache file for upload, recycle
        // the previous full-size bitmap, decode the new one, then hand it to resizePhoto, which
        // adds the entry and refreshes the slots; an IOException at any step adds nothing.
        switch (requestCode){

            case SELECT_PIC://选择相册
                // Without result data no image is added. The picture is copied into the cache,
                // and getImageUrls sends that file.
                if (data != null) {
                    ImagePath imagePa = new ImagePath();
                    Uri uri = data.getData();
                    try {
                        // The source is opened twice, once for the copy and once for decoding,
                        // because each stream is consumed and closed by its own step.
                        imagePa.setPath(copyToCache(uri));
                        if (bit != null && !bit.isRecycled()) {
                            bit.recycle();
                        }
                        InputStream in = this.getContentResolver().openInputStream(uri);
                        try {
                            bit = BitmapFactory.decodeStream(in);
                        } finally {
                            closeQuietly(in);
                        }
                        resizePhoto(bit,imagePa);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SELECT_CAMERA://选取相机图片
                // 取消拍照时没有图片可读
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    if (bit != null && !bit.isRecycled()) {
                        bit.recycle();
                    }
                    ImagePath imageP = new ImagePath();

                    imageP.setPath(copyToCache(photoUri));
                    InputStream in = this.getContentResolver().openInputStream(photoUri);
                    try {
                        bit = BitmapFactory.decodeStream(in);
                    } finally {
                        closeQuietly(in);
                    }
                    resizePhoto(bit,imageP);
                } catch(IOException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Re-encodes the decoded picture to JPEG in memory, reads only its bounds, then decodes it
     * again smaller; the result becomes the preview in imagePath, while the upload still uses the
     * unreduced cache file.
     */
    private Bitmap resizePhoto(Bitmap bitmap,ImagePath imagePath) {
        InputStream is = Bitmap2IS(bitmap);
        BitmapFactory.Options options = new BitmapFactory.Options();
        byte[] bt = getBytes(is);
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bt, 0, bt.length,options);
        int width = options.outWidth;
        int height = options.outHeight;
        // Sample size is the larger side divided by 1024: 4000x3000 gives max(3, 2) = 3, while
        // 800x600 gives 0, which the decoder treats as full size.
        options.inSampleSize = Math.max(width / 1024, height / 1024);
        options.inJustDecodeBounds = false;
        Bitmap newBitamp = BitmapFactory.decodeByteArray(bt, 0, bt.length,options);
        //图片被选择后
        imagePath.setBitmap(newBitamp);
        bitmapList.add(imagePath);
        updateImageList();

        // Camera pictures are also written to shop.jpg in external storage, which each capture
        // overwrites.
        if(selectImageType==1){//相机
            saveBitmapFile(newBitamp);
        }
        return newBitamp;
    }

    /**
     * Writes the bitmap as quality-100 JPEG to one fixed path; it returns false when the file
     * cannot be opened and otherwise whatever compress reports, and the stream is closed either
     * way.
     */
    public boolean saveBitmapFile(Bitmap bitmap){
        Bitmap.CompressFormat format =  Bitmap.CompressFormat.JPEG;
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(Environment.getExternalStorageDirectory() + "/shop" + ".jpg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            return bitmap.compress(format, 100, os);
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Copies the picked or taken picture into a new file in the cache, so that the upload can send
     * it: the path of a content: URI names no file.
     */
    private String copyToCache(Uri uri) throws IOException {
        // createTempFile picks a new unique name in the cache directory on each call, so pictures
        // never overwrite each other's upload files; the whole source is read into memory before
        // writing.
        File file = File.createTempFile("refund", ".jpg", getCacheDir());
        InputStream in = getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(getBytes(in));
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return file.getPath();
    }

    /**
     * Null is ignored and a close failure is only printed, so the finally blocks that call this
     * never throw in place of an earlier exception.
     */
    private void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void checkPermission(){
        // Permission is requested when storage is missing, or, for the camera, when the camera is
        // missing. Otherwise the chosen source opens at once. Both sources ask for the same pair,
        // and the request code tells onRequestPermissionsResult which source to open.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ||selectImageType == 1&&ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            switch(selectImageType){
                case 1://相机
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},CHECKPERMISSION);
                    break;
                case 2://相册
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA},CHECKPHOTOPERMISSION);
                    break;
            }

        } else {

            switch(selectImageType){
                case 1:
                    camera();
                    break;
                case 2:
                    check();
                    break;
            }
        }
    }

    /**
     * Results are read by position in the pair that checkPermission requested: index 0 is storage
     * and index 1 is the camera.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == CHECKPERMISSION){
            // Both results, storage and camera, must be granted to continue.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                camera();
            } else {
                Toast.makeText(context, "照相需要此权限!", Toast.LENGTH_SHORT).show();
            }
        }
        // For the picker only the storage result at index 0 decides, so a refused camera
        // permission does not stop the album.
        if(requestCode == CHECKPHOTOPERMISSION){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                check();
            } else {
                Toast.makeText(context, "调用相册需要此权限!", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    //bitmap转流
    private InputStream Bitmap2IS(Bitmap bm) {
        // The whole encoded image is held in one byte array, which the returned stream wraps.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
        return sbs;
    }


    /**
     * Reads the stream to its end in 2048-byte chunks; on an IOException it returns what was read
     * so far. It does not close the stream, so each caller does.
     */
    private byte[] getBytes(InputStream is) {
        ByteArrayOutputStream outstream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len = -1;
        try {
            while ((len = is.read(buffer, 0, 2048)) != -1) {
                outstream.write(buffer, 0, len);
                outstream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = outstream.toByteArray();
        return data;
    }

    /**
     * Puts one File per picture under image1, image2 and so on in list order, so the keys match
     * slot order; with no pictures the map is empty and the upload is still sent.
     */
    public void getImageUrls() {
            HashMap<String,Object> params=new HashMap<>();
            if(bitmapList!=null){
                switch (bitmapList.size()){
                    case 1:
                        params.put("image1",new File(bitmapList.get(0).getPath()));
                        break;
                    case 2:
                        params.put("image1",new File(bitmapList.get(0).getPath()));
                        params.put("image2",new File(bitmapList.get(1).getPath()));
                        break;
                    case 3:
                        params.put("image1",new File(bitmapList.get(0).getPath()));
                        params.put("image2",new File(bitmapList.get(1).getPath()));
                        params.put("image3",new File(bitmapList.get(2).getPath()));
                        break;
                    case 4:
                        params.put("image1",new File(bitmapList.get(0).getPath()));
                        params.put("image2",new File(bitmapList.get(1).getPath()));
                        params.put("image3",new File(bitmapList.get(2).getPath()));
                        params.put("image4",new File(bitmapList.get(3).getPath()));
                    default:
                        break;
                }

            }
        MangrovetreeApplication.instance.http.createProxy(this).getImageUrls(params);

    }

    /**
     * Handles the upload reply. Status 1 shows the network toast and stops there. Otherwise the
     * body is parsed and, when the mymhotel-status header is "OK", its urlList replaces the field;
     * with either header getOrderDetails then posts the refund, so on a non-OK header the refund
     * carries whatever urlList held before.
     */
    @InHttp(1003)
    public void GetImageUrl(ResponseEntity entity){
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        dismissProDialog();
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            HashMap responseData = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + entity.getContentAsString());
            Log.e("DATA", "data========" + responseData.toString());
            Map rspHeard = entity.getHeaders(); //获取响应头
            if ("OK".equals(rspHeard.get("mymhotel-status"))
                    ) {
               urlList = (List<String>) responseData.get("urlList");
                getOrderDetails();
            } else {
                getOrderDetails();
                //接口出错
                if (rspHeard.get("mymhotel-message") != null) {
                    // Here the header message is shown as it is, without the code|text split that
                    // the other replies apply.
                    showErrorDialog("" + rspHeard.get("mymhotel-message").toString() + "",
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissDialog();
                                }
                            });
                }
            }
        }
    }

    /**
     * Shows one slot per picture plus one add placeholder after them and hides the rest; e.g. two
     * pictures fill slots one and two, slot three shows takephoto and slot four is hidden. With
     * four pictures every slot holds a picture and no placeholder remains.
     */
    public void updateImageList(){
        if(bitmapList!=null){
            switch (bitmapList.size()){
                case 0:
                    fl_one.setVisibility(View.VISIBLE);
                    iv_image.setImageResource(R.mipmap.takephoto);
                    fl_two.setVisibility(View.GONE);
                    fl_three.setVisibility(View.GONE);
                    fl_four.setVisibility(View.GONE);
                    break;
                case 1:
                    fl_one.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmapList.get(0).getBitmap());
                    fl_two.setVisibility(View.VISIBLE);
                    iv_image1.setImageResource(R.mipmap.takephoto);
                    fl_three.setVisibility(View.GONE);
                    fl_four.setVisibility(View.GONE);
                    break;
                case 2:
                    fl_one.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmapList.get(0).getBitmap());
                    fl_two.setVisibility(View.VISIBLE);
                    iv_image1.setImageBitmap(bitmapList.get(1).getBitmap());
                    fl_three.setVisibility(View.VISIBLE);
                    iv_image2.setImageResource(R.mipmap.takephoto);
                    fl_four.setVisibility(View.GONE);
                    break;
                case 3:
                    fl_one.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmapList.get(0).getBitmap());
                    fl_two.setVisibility(View.VISIBLE);
                    iv_image1.setImageBitmap(bitmapList.get(1).getBitmap());
                    fl_three.setVisibility(View.VISIBLE);
                    iv_image2.setImageBitmap(bitmapList.get(2).getBitmap());

                    fl_four.setVisibility(View.VISIBLE);
                    iv_image3.setImageResource(R.mipmap.takephoto);
                    break;
                case 4:
                    fl_one.setVisibility(View.VISIBLE);
                    iv_image.setImageBitmap(bitmapList.get(0).getBitmap());
                    fl_two.setVisibility(View.VISIBLE);
                    iv_image1.setImageBitmap(bitmapList.get(1).getBitmap());
                    fl_three.setVisibility(View.VISIBLE);
                    iv_image2.setImageBitmap(bitmapList.get(2).getBitmap());
                    fl_four.setVisibility(View.VISIBLE);
                    iv_image3.setImageBitmap(bitmapList.get(3).getBitmap());
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Sends the refund request; GetImageUrl calls it once the upload reply arrives, so urlList is
     * already set.
     */
    public void getOrderDetails() {
        showProDialo("正在申请...");
        // What the user chose here: the service type, the reason, and for electronic codes how many
        // of them (else the whole product); the amount is that many at the unit price.
        refundType = tv_service_type.getText().toString();
        refundCause = et_drawback_reason.getText().toString();
        refundNum = "1".equals(delMethod) ? tv_all_num.getText().toString() : productNum;
        // Amount is refundNum times unitPrice as a double string, e.g. "2" and "9.5" give "19.0".
        refundAmount = String.valueOf(Double.valueOf(refundNum) * Double.valueOf(unitPrice));
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ordersProductCode",ordersProductCode);
        jsonObject.addProperty("orderCode",orderCode);
        jsonObject.addProperty("refundAmount",refundAmount);
        jsonObject.addProperty("refundNum",refundNum);
        jsonObject.addProperty("refundType",refundType);
        jsonObject.addProperty("refundCause",refundCause);
        // The picture URLs go as one string property holding urlList's text form, e.g. "[u1, u2]"
        // for an ArrayList, not as a JSON array.
        jsonObject.addProperty("list",urlList.toString());
        MangrovetreeApplication.instance.http.createProxy(this).getDrawBack(jsonObject.toString());
    }

    /**
     * Status 1 or an empty body shows the network toast; a non-OK header shows its message when
     * there is one, and an "OK" header shows nothing.
     */
    @InHttp(1006)
    public void customerResult(ResponseEntity entity) {
        dismissProDialog();

        if(entity.getStatus() == 1){
            ToastUtil.showToast(this, "网络请求失败，请检查网络");
        }else{
            if(entity.getContentAsString()== null || entity.getContentAsString().length()==0){
                ToastUtil.showToast(this,"网络请求失败，请检查网络");
            }else {
                HashMap responseData = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
                Map rspHeard = entity.getHeaders();
                if ("OK".equals(rspHeard.get("mymhotel-status"))
                        ) {
                   Map map= (Map) responseData.get("detailDto");
                    if(map!=null){

                    }
                } else { //接口出错
                    if (rspHeard.get("mymhotel-message") != null) {
                        // For "code|text" only "text" is shown.
                        showErrorDialog(CommonUtils.messageText(rspHeard.get("mymhotel-message")),
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        dismissDialog();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Posts a drawback request that carries the order-product code and an empty refundAmount.
     */
    public void getOrderList(){
        showProDialo("正在申请贷款...");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ordersProductCode",ordersProductCode);
        jsonObject.addProperty("refundAmount","");
        MangrovetreeApplication.instance.http.createProxy(this).orderDrawback(jsonObject.toString());
    }

    /**
     * Follows the same reply pattern: status 1 shows the network toast, a non-OK header shows its
     * message, and an "OK" header shows nothing.
     */
    @InHttp(1009)
    public void GetDrawbackResult(ResponseEntity entity){
        Log.d("post", "网络请求的数据：" + entity.getContentAsString());
        dismissProDialog();
        if (entity.getStatus() == 1) {
            ToastUtil.showToast(context, "网络请求失败，请检查网络");
        } else {
            HashMap responseData = (HashMap) Handler_Json.jsonToMap(entity.getContentAsString());
            Log.e("DATA", "data========" + entity.getContentAsString());
            Log.e("DATA", "data========" + responseData.toString());
            Map rspHeard = entity.getHeaders(); //获取响应头
            if ("OK".equals(rspHeard.get("mymhotel-status"))
                    ) {

            } else {
                //接口出错
                if (rspHeard.get("mymhotel-message") != null) {
                    // Same rule as the refund reply: for "code|text" only "text" is shown.
                    showErrorDialog(CommonUtils.messageText(rspHeard.get("mymhotel-message")),
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    dismissDialog();
                                }
                            });
                }
            }
        }
    }

    /**
     * Uses the service-type dialog layout but its NumberPicker, limited to 1..noUseCodeSum; e.g.
     * with noUseCodeSum 5 the user picks from 1 to 5. selectCodeSum starts at 1, so confirming
     * without scrolling writes "1" to tv_all_num, and cancelling leaves the old count.
     */
    public void showCodeSum(){
        final AlertDialog dialog = new AlertDialog.Builder(context).create() ;
        View dView = LayoutInflater.from(context).inflate(R.layout.dialog_service_type, null);
        dialog.setView(dView, 0, 0, 0, 0);
        //实例化控件
        final TextView tv_noButton = (TextView) dView.findViewById(R.id.tv_dia_no);
        final TextView tv_yesButton = (TextView) dView.findViewById(R.id.tv_dia_yes);
        final NumberPicker code_picker = (NumberPicker) dView.findViewById(R.id.code_picker);
        //设置最小值
        code_picker.setMinValue(1);
        //设置最大值
        code_picker.setMaxValue(noUseCodeSum);
        //设置默认值
        code_picker.setValue(1);
        selectCodeSum = code_picker.getValue();
        //添加监听事件
        code_picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal)
            {
                selectCodeSum = newVal;
            }
        });
        tv_noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        tv_yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_all_num.setText(selectCodeSum+"");
                dialog.cancel();
            }
        });

        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bkg);
    }
}
