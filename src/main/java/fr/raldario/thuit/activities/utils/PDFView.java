/*
 * Shows one PDF page at a time as a zoomable bitmap, with optional previous and next buttons along
 * the bottom edge. Callers pick a source with one of the from methods, all of which end in a
 * PdfRenderer, may fix a page with setPageNumber, then call load, which builds the child views and
 * queues the first render. Renders run on a background thread and hand their bitmap to the main
 * thread, and detaching closes the page and renderer on that same thread.
 */
package fr.raldario.thuit.activities.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ortiz.touchview.TouchImageView;

import fr.raldario.thuit.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PDFView extends RelativeLayout {

    /**
     * One worker thread runs every page render and the final close, so tasks run in submission
     * order and never overlap, as PdfRenderer allows only one open page at a time.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    private LinearLayoutCompat mPages;
    private ImageButton mNext;
    private ImageButton mPrevious;
    private PdfRenderer mPdfRenderer;
    private TouchImageView mImgView;
    private PdfRenderer.Page mCurrentPage;
    /**
     * Null means browsing mode, starting at page 0 with navigation buttons; a value shows only
     * that zero-based page, without buttons.
     */
    private Integer mPageNumber;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reads mPageNumber, so setPageNumber has to be called before load for the buttons to be left
     * out.
     */
    private void init(){
        mImgView = new TouchImageView(getContext());
        mImgView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mImgView);

        // Navigation buttons are only shown when no fixed page was requested
        if(mPageNumber == null){
            mPages = new LinearLayoutCompat(getContext());
            mPages.setOrientation(LinearLayoutCompat.HORIZONTAL);
            RelativeLayout.LayoutParams pagesParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pagesParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pagesParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            mPages.setLayoutParams(pagesParams);
            addView(mPages);

            mPrevious = new ImageButton(getContext());
            mPrevious.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mPrevious.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back));
            mPrevious.setBackground(null);
            mPrevious.setOnClickListener(this::onPreviousClick);
            mPages.addView(mPrevious);

            mNext = new ImageButton(getContext());
            mNext.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mNext.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_forward));
            mNext.setBackground(null);
            mNext.setOnClickListener(this::onNextClick);
            mPages.addView(mNext);
        }
    }

    public void fromDescriptor(ParcelFileDescriptor fileDescriptor){
        // Closes the renderer of an earlier source; a failure while closing is ignored so the new
        // document still opens.
        if(mPdfRenderer != null) {
            try {
                mPdfRenderer.close();
            }catch (Exception ignored) {}
        }
        try {
            // PdfRenderer takes ownership of the descriptor and closes it along with the renderer;
            // an unreadable PDF surfaces as an unchecked exception.
            mPdfRenderer = new PdfRenderer(fileDescriptor);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void fromFile(File file){
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            fromDescriptor(fd);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void fromAsset(String name){
        try {
            Context ctx = getContext();

            // PdfRenderer needs a seekable file, so the asset is copied once into the cache
            // directory under the same name, and later calls reuse that copy.
            File file = new File(ctx.getCacheDir(), name);
            if (!file.exists()) {
                InputStream asset = ctx.getAssets().open(name);
                FileOutputStream output = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int size;
                while ((size = asset.read(buffer)) != -1) {
                    output.write(buffer, 0, size);
                }
                asset.close();
                output.close();
            }


            fromFile(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    public void fromBytes(byte[] bytes, String name){
        // The name keys the cached copy: if a file with that name already exists, its content is
        // opened and the given bytes are not written.
        File file = new File(getContext().getCacheDir(), name);
        try {
            if (!file.exists()) {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(bytes);
                bos.flush();
                bos.close();
            }
            fromFile(file);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    private void onPreviousClick(View view) {
        // Does nothing before the first page has rendered; the index check keeps the target from
        // going below 0.
        if(mPdfRenderer!= null && mCurrentPage != null){
            int index = mCurrentPage.getIndex();
            if(index > 0) mExecutor.execute(() -> showPage(index - 1));
        }
    }

    private void onNextClick(View view) {
        if(mPdfRenderer!= null && mCurrentPage != null){
            int index = mCurrentPage.getIndex();
            // With 3 pages at index 2, 2 + 1 < 3 fails, so no render is queued on the last page.
            if(index + 1 < mPdfRenderer.getPageCount()) mExecutor.execute(() -> showPage(index + 1));
        }
    }

    public void setPageNumber(int number){
        mPageNumber = number;
    }

    public void load(){
        init();

        // The first render goes through the same executor, so it stays ordered with later button
        // clicks and with the close queued on detach.
        mExecutor.execute(() -> showPage(mPageNumber != null ? mPageNumber : 0));
    }

    private void showPage(int number){
        if(mCurrentPage != null) {
            try {
                mCurrentPage.close();
            }catch (Exception ignored) {}
        }
        mCurrentPage = mPdfRenderer.openPage(number);

        // The bitmap matches the page size in points at one pixel per point, so a 612 by 792 page
        // takes 612 x 792 x 4 = 1,938,816 bytes in ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);

        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        int pageCount = mPdfRenderer.getPageCount();


        // Views may only be touched on the main thread, so the bitmap and button visibility are
        // applied there.
        new Handler(Looper.getMainLooper()).post(() -> {
            mImgView.setImageBitmap(bitmap);

            // With 3 pages, page 0 hides previous and page 2 hides next, since 2 + 1 >= 3.
            if(mPrevious != null && mNext != null){
                if (number == 0) mPrevious.setVisibility(View.INVISIBLE);
                else mPrevious.setVisibility(View.VISIBLE);

                if(number + 1 >= pageCount) mNext.setVisibility(View.INVISIBLE);
                else mNext.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        mImgView.setOnClickListener(l);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Releases the page before the renderer, as a renderer cannot be closed while a page is
        // open; both close on the render thread, after any page render already queued.
        final PdfRenderer pdfRenderer = mPdfRenderer;
        mExecutor.execute(() -> {
            if(mCurrentPage != null){
                try {
                    mCurrentPage.close();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            if(pdfRenderer != null){
                try {
                    pdfRenderer.close();
                }catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }
}
