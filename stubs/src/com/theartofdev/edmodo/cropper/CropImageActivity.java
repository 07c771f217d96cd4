/*
 * Stand-in for the crop screen of Android Image Cropper (com.theartofdev.edmodo.cropper), started
 * by CropImage.ActivityBuilder.start. It has no UI: it decodes the image at the intent's Uri, takes
 * the centred part of the aspect ratio asked for when the ratio is fixed (the whole image
 * otherwise), writes it as a JPEG file in the cache folder and returns that file's Uri with
 * RESULT_OK, or the error with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pedido = getIntent();
        Intent resultado = new Intent();
        try {
            Uri origem = pedido.getData();
            if (origem == null) throw new IOException("nenhuma imagem para recortar");
            InputStream in = getContentResolver().openInputStream(origem);
            if (in == null) throw new IOException("imagem não encontrada: " + origem);
            Bitmap imagem;
            try {
                imagem = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (imagem == null) throw new IOException("imagem ilegível: " + origem);

            int largura = imagem.getWidth();
            int altura = imagem.getHeight();
            if (pedido.getBooleanExtra(CropImage.EXTRA_PROPORCAO_FIXA, false)) {
                int x = pedido.getIntExtra(CropImage.EXTRA_PROPORCAO_X, 1);
                int y = pedido.getIntExtra(CropImage.EXTRA_PROPORCAO_Y, 1);
                if ((long) largura * y > (long) altura * x) {
                    largura = Math.max(1, (int) ((long) altura * x / y));
                } else {
                    altura = Math.max(1, (int) ((long) largura * y / x));
                }
            }
            Bitmap recorte = Bitmap.createBitmap(imagem, (imagem.getWidth() - largura) / 2,
                    (imagem.getHeight() - altura) / 2, largura, altura);

            File destino = File.createTempFile("recorte", ".jpg", getCacheDir());
            OutputStream out = new FileOutputStream(destino);
            try {
                if (!recorte.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("falha ao gravar " + destino);
                }
            } finally {
                out.close();
            }
            resultado.setData(Uri.fromFile(destino));
            setResult(RESULT_OK, resultado);
        } catch (Exception e) {
            resultado.putExtra(CropImage.EXTRA_ERRO, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, resultado);
        }
        finish();
    }
}
