/*
 * Manual visual check of the OCR path: main opens a 1280x1280 Swing window holding this canvas,
 * and paint reads a fixed bitmap file, runs SmartOCR on it, prints the extracted fields, then
 * repacks the returned face image into ARGB ints and draws it at the top-left corner. All of the
 * work sits inside paint, so each repaint reads the file and runs the OCR again.
 */
package com.welnolin.android.axtdocprocess.tests;

import com.welnolin.android.axtdocprocess.Document;
import com.welnolin.android.axtdocprocess.SmartOCR;
import com.welnolin.android.etrace.utils.exceptions.NativeException;
import com.welnolin.android.reiki.utils.Image;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JFrame;

public class SmartOCRTest extends Canvas {
    @Override
    public void paint(Graphics g) {
        super.paint(g);

        try {
            // The buffer is sized from available(), and the read asks for that many bytes again.
            FileInputStream fis = new FileInputStream("/tmp/pwetpwet.bmp");
            byte[] data = new byte[fis.available()];
            fis.read(data, 0, fis.available());
            fis.close();

            // The raw file bytes are passed in as they are, with fixed 1280x720 RGBA dimensions;
            // Image keeps this array by reference.
            Image image = new Image(data, 1280, 720, Image.ImageFormat.RGBA,
                    Image.ImageOrientation.ORIENTATION_0);
            SmartOCR l = new SmartOCR();
            // The resource directory is set on the SmartOCR instance before computeOCR is called
            // on it.
            l.initialize("/usr/local/share/axtdocprocess/ressources/");
            Document d = l.computeOCR(
                    image, true);
            System.out.println(d);

            Image im = d.getFaceImage();
            BufferedImage b = new BufferedImage(im.getWidth(), im.getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            // The array has one int per byte, but the loop fills only the first length/4 entries,
            // one per 4-byte pixel.
            int[] dimg = new int[im.getImageData().length];
            System.out.println("Length : " + im.getImageData().length);
            // Repack the face image bytes into opaque ARGB pixels
            for (int i = 0; i < im.getImageData().length / 4; i++) {
                // Byte 4i+3 becomes red, 4i+1 green and 4i+2 blue, and byte 4i is dropped; for
                // bytes {10,20,30,40} the pixel is 0xFF28141E; the & 0xff keeps negative bytes
                // from spreading sign bits.
                dimg[i] = ((im.getImageData()[(i * 4) + 3] & (int) 0xff) << 16)
                        | (0xff000000)
                        | (im.getImageData()[(i * 4) + 1] & (int) 0xff) << 8
                        | (im.getImageData()[(i * 4) + 2] & (int) 0xff);
            }

            // Reads width*height ints from offset 0 with a row stride of width.
            b.setRGB(0, 0, im.getWidth(), im.getHeight(), dimg, 0,
                    im.getWidth());

            g.drawImage(b, 0, 0, this);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NativeException e) {
            e.printStackTrace();
        }

    }

    public static void main(String[] args) {

        JFrame w = new JFrame();
        w.setSize(1280, 1280);
        w.add(new SmartOCRTest());

        // Showing the frame triggers the first paint call.
        w.setVisible(true);

    }

}
