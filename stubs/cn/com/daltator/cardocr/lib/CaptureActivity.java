/* Stand-in for the card OCR library's camera screen (no camera, no OCR): the card's fields are typed in and returned
   as extra "bean" (IdCardInfo for the ID card sides, BankInfo for bank cards) with RESULT_OK. For an ID card side a
   picture of the card showing the typed fields is written into the folder the caller gave, as IdCardInfo.imageUrl. */
package cn.com.daltator.cardocr.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.com.daltator.cardocr.lib.bean.BankInfo;
import cn.com.daltator.cardocr.lib.bean.IdCardInfo;
import cn.com.daltator.cardocr.lib.common.CardType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class CaptureActivity extends Activity {
    private static final String[] ID_FRONT = {"姓名", "性别", "民族", "出生", "住址", "公民身份号码"};
    private static final String[] ID_BACK = {"签发机关", "有效期限"};
    private static final String[] BANK = {"银行", "卡名", "卡类型", "卡号"};

    private int type;
    private String[] labels;
    private EditText[] inputs;

    public static void startAction(Context context, int type, int requestCode) {
        startAction(context, type, null, requestCode);
    }

    public static void startAction(Context context, int type, String dirPath, int requestCode) {
        Intent intent = new Intent(context, CaptureActivity.class).putExtra("type", type).putExtra("dirPath", dirPath);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", CardType.TYPE_BANK);
        labels = type == CardType.TYPE_ID_CARD_FRONT ? ID_FRONT : type == CardType.TYPE_ID_CARD_BACK ? ID_BACK : BANK;
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        inputs = new EditText[labels.length];
        for (int i = 0; i < labels.length; i++) {
            inputs[i] = new EditText(this);
            inputs[i].setHint(labels[i]);
            form.addView(inputs[i]);
        }
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith();
            }
        });
        form.addView(ok);
        ScrollView root = new ScrollView(this);
        root.addView(form);
        setContentView(root);
        setTitle(type == CardType.TYPE_BANK ? "录入银行卡" : "录入身份证");
    }

    private String value(int i) {
        return inputs[i].getText().toString().trim();
    }

    private void finishWith() {
        Serializable bean;
        if (type == CardType.TYPE_BANK) {
            BankInfo bank = new BankInfo();
            bank.setBankName(value(0));
            bank.setCardName(value(1));
            bank.setCardType(value(2));
            bank.setCardNumber(value(3));
            bean = bank;
        } else {
            IdCardInfo card = new IdCardInfo();
            if (type == CardType.TYPE_ID_CARD_FRONT) {
                card.setName(value(0));
                card.setSex(value(1));
                card.setNation(value(2));
                card.setBirth(value(3));
                card.setAddress(value(4));
                card.setId(value(5));
            } else {
                card.setAuthority(value(0));
                card.setValidDate(value(1));
            }
            try {
                card.setImageUrl(writePicture(getIntent().getStringExtra("dirPath")));
            } catch (IOException e) {
                Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            bean = card;
        }
        setResult(RESULT_OK, new Intent().putExtra("bean", bean));
        finish();
    }

    /** Draws the typed fields on a card-sized JPEG in dir and returns its path. */
    private String writePicture(String dir) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(235, 242, 250));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36);
        for (int i = 0; i < labels.length; i++) {
            canvas.drawText(labels[i] + "  " + value(i), 40, 80 + i * 70, paint);
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(folder, "idcard_" + type + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }
}
