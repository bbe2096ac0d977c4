/*
 * Runs a photo editor over the cropped picture held in Crop_View.croppedBitmap, with painting on
 * the front panel and colour adjustment on the back panel. On the front panel the user draws or
 * erases on drawingView, picks a stroke colour from a swatch palette, and sets the tool size with
 * a slider. nextt switches to the back panel, where saturation is applied as a colour filter and
 * brightness is recomputed pixel by pixel on a background AsyncTask. The activity shares state
 * through static fields: toolMode, adjustedBitmap and Crop_View.croppedBitmap. done saves the
 * composed JPEG, opens Last, clears croppedBitmap and finishes, so the cropped photo must be set
 * before this activity starts.
 */
package co.zallevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class Draww extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Holds the photo and the stroke layer; every tool in this class acts on it.
     */
    private DrawingView drawingView;

    /**
     * Read from integer resources in onCreate; only smallSize is applied, as the starting brush
     * size.
     */
    private float smallSize, mediumSize, largeSize;

    /**
     * Tool codes that this class assigns: 0 none, 1 draw, 2 erase, 3 colours panel, 4 exposure
     * panel. It is static, so it outlives the activity, and each exit path resets it to 0.
     */
    static int toolMode = 0;

    private LinearLayout drawButton, eraseButton;
    private ImageView sizePreview;
    private TextView sizeLabel;
    private RelativeLayout sizeBlock;


    /**
     * Toggle flags, each 0 or 1. Opening one panel or tool sets its own flag to 1 and its
     * sibling's flag to 0.
     */
    int drawSelected = 0;
    int eraseSelected = 0;
    int colorsSelected = 0;
    int exposureSelected = 0;

    /**
     * All three bars report to onProgressChanged, which tells them apart by the current sizeLabel
     * text and by view id.
     */
    SeekBar sizesSeekBar;
    SeekBar brightSeekBar;
    SeekBar saturateSeekBar;

    private ProgressBar loadingIndicator;

    /**
     * Kept in a field so the item listener built in showHairTypeDialog can dismiss the dialog that
     * holds it.
     */
    AlertDialog hairDialog;

    /**
     * Set by BrightnessTask.applyResult after each brightness pass, and cleared when the editor
     * opens so that an earlier photo's result is not saved.
     */
    public static Bitmap adjustedBitmap;

    /**
     * Brightness tasks started and not yet applied. The loader hides when the last one is applied.
     */
    int pendingBrightnessTasks = 0;

    /**
     * Binds the views, sets the starting brush, and applies one font, the swatch tints and the
     * superscript labels. Every id looked up here must exist in the tympass layout, or the call on
     * the null view throws NullPointerException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tympass);
        adjustedBitmap = null;

        drawingView = (DrawingView) findViewById(R.id.drawing);

        smallSize = getResources().getInteger(R.integer.small_size);
        mediumSize = getResources().getInteger(R.integer.medium_size);
        largeSize = getResources().getInteger(R.integer.large_size);

        // Buttons
        drawButton = (LinearLayout) findViewById(R.id.draw_btn);
        drawButton.setOnClickListener(this);
        // Before any slider moves, the brush starts at smallSize with paint alpha 50.
        drawingView.setBrushSize(smallSize);
        drawingView.setPaintAlpha(50);
        eraseButton = (LinearLayout) findViewById(R.id.erase_btn);
        eraseButton.setOnClickListener(this);

        // Loader
        loadingIndicator = (ProgressBar) findViewById(R.id.pb_loading_indicator);

        // Size views
        sizeBlock = (RelativeLayout) findViewById(R.id.size_block);
        sizeLabel = (TextView) findViewById(R.id.txt_content);
        sizesSeekBar = (SeekBar) findViewById(R.id.sizes);
        sizesSeekBar.setOnSeekBarChangeListener(this);
        brightSeekBar = (SeekBar) findViewById(R.id.bright);
        brightSeekBar.setOnSeekBarChangeListener(this);
        saturateSeekBar = (SeekBar) findViewById(R.id.saturate);
        saturateSeekBar.setOnSeekBarChangeListener(this);
        sizePreview = (ImageView) findViewById(R.id.size_size);

        // The typeface is loaded once from assets and reused for every label below.
        Typeface tf=Typeface.createFromAsset(getAssets(), "fonts/arial.ttf");
        TextView ttv = (TextView) findViewById(R.id.fontt1);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt2);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt3);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt4);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt5);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_content);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt6);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt7);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt8);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt9);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt10);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt11);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt12);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt13);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt14);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt15);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt16);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt17);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt18);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt19);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt20);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt21);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt22);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt23);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt24);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt25);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt26);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt27);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt28);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt29);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt30);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt31);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.fontt32);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_contentt);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_contentb);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_1);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_2);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_3);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_4);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_5);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_6);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_7);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_8);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_9);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_10);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_11);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_12);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_13);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_14);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_15);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_16);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_17);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_18);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_19);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_20);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_21);
        ttv.setTypeface(tf);
        ttv = (TextView) findViewById(R.id.txt_22);
        ttv.setTypeface(tf);


        // Tints each swatch with the same hex value that color_change assigns for that id. When
        // the palette changes, both lists must be edited together or a swatch will show one colour
        // and paint another.
        ImageView siz1 = (ImageView) findViewById(R.id.size_1);
        siz1.setColorFilter(Color.parseColor("#4C4726"));
        ImageView siz2 = (ImageView) findViewById(R.id.size_2);
        siz2.setColorFilter(Color.parseColor("#c43c33"));
        ImageView siz3 = (ImageView) findViewById(R.id.size_3);
        siz3.setColorFilter(Color.parseColor("#e32338"));
        ImageView siz4 = (ImageView) findViewById(R.id.size_4);
        siz4.setColorFilter(Color.parseColor("#9c4555"));
        ImageView siz5 = (ImageView) findViewById(R.id.size_5);
        siz5.setColorFilter(Color.parseColor("#63232d"));
        ImageView siz6 = (ImageView) findViewById(R.id.size_6);
        siz6.setColorFilter(Color.parseColor("#95573c"));

        ImageView siz7 = (ImageView) findViewById(R.id.size_7);
        siz7.setColorFilter(Color.parseColor("#7e4122"));
        ImageView siz8 = (ImageView) findViewById(R.id.size_8);
        siz8.setColorFilter(Color.parseColor("#2b1b0e"));
        ImageView siz9 = (ImageView) findViewById(R.id.size_9);
        siz9.setColorFilter(Color.parseColor("#3c281e"));
        ImageView siz10 = (ImageView) findViewById(R.id.size_10);
        siz10.setColorFilter(Color.parseColor("#5c3523"));
        ImageView siz11 = (ImageView) findViewById(R.id.size_11);
        siz11.setColorFilter(Color.parseColor("#682627"));
        ImageView siz12 = (ImageView) findViewById(R.id.size_12);
        siz12.setColorFilter(Color.parseColor("#853123"));

        ImageView siz13 = (ImageView) findViewById(R.id.size_13);
        siz13.setColorFilter(Color.parseColor("#501f29"));
        ImageView siz14 = (ImageView) findViewById(R.id.size_14);
        siz14.setColorFilter(Color.parseColor("#000000"));
        ImageView siz15 = (ImageView) findViewById(R.id.size_15);
        siz15.setColorFilter(Color.parseColor("#63232d"));
        ImageView siz16 = (ImageView) findViewById(R.id.size_16);
        siz16.setColorFilter(Color.parseColor("#d93223"));
        ImageView siz17 = (ImageView) findViewById(R.id.size_17);
        siz17.setColorFilter(Color.parseColor("#e7c88f"));
        ImageView siz18 = (ImageView) findViewById(R.id.size_18);
        siz18.setColorFilter(Color.parseColor("#3c4894"));

        ImageView siz19 = (ImageView) findViewById(R.id.size_19);
        siz19.setColorFilter(Color.parseColor("#672e51"));
        ImageView siz20 = (ImageView) findViewById(R.id.size_20);
        siz20.setColorFilter(Color.parseColor("#f7b245"));
        ImageView siz21 = (ImageView) findViewById(R.id.size_21);
        siz21.setColorFilter(Color.parseColor("#deb661"));
        ImageView siz22 = (ImageView) findViewById(R.id.size_22);
        siz22.setColorFilter(Color.parseColor("#9a7c56"));



        // Html.fromHtml renders the number after the first digit as a small superscript on these
        // four labels.
        TextView tst = (TextView) findViewById(R.id.txt_16);
        tst.setText(Html.fromHtml("9<sup><small>12</small></sup>"));

        tst = (TextView) findViewById(R.id.txt_13);
        tst.setText(Html.fromHtml("3<sup><small>16</small></sup>"));

        tst = (TextView) findViewById(R.id.txt_11);
        tst.setText(Html.fromHtml("4<sup><small>54</small></sup>"));

        tst = (TextView) findViewById(R.id.txt_7);
        tst.setText(Html.fromHtml("5<sup><small>4</small></sup>"));

    }

    /**
     * Handles the draw and erase buttons. Each button is a toggle. The first tap shows the size
     * block and highlights the button; the second tap hides the block. In both cases the tool mode
     * stays on that button's tool.
     */
    @Override
    public void onClick(View view){
        //respond to clicks
        if(view.getId()==R.id.draw_btn) {
            //draw button clicked
            drawingView.setErase(false);

            // drawSelected is 0 when the draw size block is closed, so this tap opens it and
            // clears the eraser's highlight and flag.
            if(drawSelected == 0) {
                //show size block

                sizeBlock.setVisibility(View.VISIBLE);
                drawButton.setBackgroundResource(R.drawable.circle_click);
                // This text is also the mode key that onProgressChanged compares against, so it
                // must match those string literals exactly.
                sizeLabel.setText("BRUSH SIZE");
                toolMode = 1;

                eraseButton.setBackgroundResource(R.drawable.circle);
                drawSelected = 1;
                eraseSelected = 0;
            }
            else {
                sizeBlock.setVisibility(View.GONE);
                drawButton.setBackgroundResource(R.drawable.circle);
                sizeLabel.setText("BRUSH SIZE");
                toolMode = 1;
                eraseButton.setBackgroundResource(R.drawable.circle);
                eraseSelected = 0;
                drawSelected = 0;
            }

        }
        else if(view.getId()==R.id.erase_btn){

            // Erase mode is switched on before the toggle check, so it holds whether the size
            // block opens or closes.
            drawingView.setErase(true);

            //switch to erase - choose size
            if(eraseSelected==0) {
                sizeBlock.setVisibility(View.VISIBLE);
                eraseButton.setBackgroundResource(R.drawable.circle_click);
                sizeLabel.setText("ERASER SIZE");
                toolMode = 2;
                drawButton.setBackgroundResource(R.drawable.circle);
                eraseSelected = 1;
                drawSelected = 0;

            }
            else {
                sizeBlock.setVisibility(View.GONE);
                eraseButton.setBackgroundResource(R.drawable.circle);
                sizeLabel.setText("ERASER SIZE");
                toolMode = 2;
                drawButton.setBackgroundResource(R.drawable.circle);
                drawSelected = 0;
                eraseSelected = 0;
            }
        }
    }


    /**
     * One listener serves the size, brightness and saturation bars. The size branch depends on the
     * label text and not on which bar moved. After nextt the label is empty, so neither size
     * branch runs.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if(sizeLabel.getText().toString().equals("BRUSH SIZE")){


            // Maps progress to a size in steps of 5 starting at 5. For example, progress 0 gives 5
            // and progress 3 gives 20.
            int newSize = (progress*5)+5;
            drawingView.setErase(false);
            drawingView.setBrushSize(newSize);
            // Only the brush branch records the last brush size. The eraser size is set without
            // it.
            drawingView.setLastBrushSize(newSize);

            Resources r = this.getResources();
            // Treats the size as dp so the preview circle matches on any screen. At density 2.0, a
            // size of 20 becomes 40 px.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, r.getDisplayMetrics());
            //Change preview size dynamically
            ViewGroup.LayoutParams currentSize = sizePreview.getLayoutParams();
            currentSize.width = (int) px;
            currentSize.height = (int) px;

            //Now give the updated layout parameter to imageview
            sizePreview.setLayoutParams(currentSize);

        }else if(sizeLabel.getText().toString().equals("ERASER SIZE")){

            // Uses the same progress*5+5 mapping as the brush branch, applied while erase mode is
            // on.
            int newSize = (progress*5)+5;
            drawingView.setErase(true);
            drawingView.setBrushSize(newSize);

            Resources r = this.getResources();
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, r.getDisplayMetrics());
            //Change preview size dynamically
            ViewGroup.LayoutParams currentSize = sizePreview.getLayoutParams();
            currentSize.width = (int) px;
            currentSize.height = (int) px;

            //Now give the updated layout parameter to imageview
            sizePreview.setLayoutParams(currentSize);

        }

        // Checked separately from the label branches, so a bar's id decides the colour adjustment
        // whatever the label says.
        if(seekBar.getId()==R.id.bright){
            // Incremented before the task starts, and matched by the single decrement in
            // applyResult.
            pendingBrightnessTasks++;
            // Centres the slider on zero. Progress 100 gives 0, 150 gives +50 and 0 gives -100 for
            // each RGB channel.
            new BrightnessTask().execute(new Integer[]{progress-100});

            // done and backkk act only while this loader is INVISIBLE. applyResult makes it
            // INVISIBLE again when the last pending task finishes.
            loadingIndicator.setVisibility(View.VISIBLE);

            Log.d("Bright", "bright");



        }else if(seekBar.getId()==R.id.saturate){
            // setSaturation scales colour intensity: 0 is greyscale and 1 leaves colours
            // unchanged. Progress 256 gives 1.0 and 128 gives 0.5.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(progress/256f);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            // The filter replaces the previous one, so saturation does not stack across slider
            // moves.
            drawingView.setColorFilter(f);
        }
        Log.d("asd", ""+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Resets the shared tool code before leaving, so the static value does not carry a stale mode.
     */
    public void onBackk(View view){

        toolMode = 0;

        finish();

    }

    /**
     * The system back key takes the same exit as onBackk.
     */
    @Override
    public void onBackPressed() {

        toolMode = 0;

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Moves from the drawing panel to the adjustment panel and closes both painting tools. It
     * clears sizeLabel so that later bar changes skip the size branches. It then asks for the hair
     * type.
     */
    public void nextt(View view){

        RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.view_front);
        rl1.setVisibility(View.GONE);

        RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.view_back);
        rl2.setVisibility(View.VISIBLE);

        sizeBlock.setVisibility(View.GONE);
        drawButton.setBackgroundResource(R.drawable.circle);
        eraseButton.setBackgroundResource(R.drawable.circle);
        sizeLabel.setText("");
        toolMode = 0;
        eraseSelected = 0;
        drawSelected = 0;
        // Eraser mode is switched off so the back panel starts with the draw state.
        drawingView.setErase(false);

        showHairTypeDialog();



    }

    /**
     * Offers two presets. Each sets a saturation filter directly and moves the saturation slider
     * to the matching position, then closes the dialog.
     */
    public void showHairTypeDialog(){

        final CharSequence[] items = {" Dark Hair ", " Grey Hair "};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select The Hair Type");
        // -1 means no item is preselected, so the listener fires only on an actual choice.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        ColorMatrix cm = new ColorMatrix();
                        // The slider is then set to 307. If the bar's range reaches that value,
                        // onProgressChanged rebuilds the filter as 307/256, about 1.199, which is
                        // nearly the 1.2 set here.
                        cm.setSaturation(1.2f);
                        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                        drawingView.setColorFilter(f);
                        saturateSeekBar.setProgress(256+51);

                        break;
                    case 1:

                        ColorMatrix cm1 = new ColorMatrix();
                        // Saturation 1 leaves colours unchanged, and progress 256 gives the same
                        // value through 256/256.
                        cm1.setSaturation(1);
                        ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm1);
                        drawingView.setColorFilter(f1);
                        saturateSeekBar.setProgress(256);

                        break;


                }
                // Dismisses after either choice. Other indexes cannot occur because the list has
                // two items.
                hairDialog.dismiss();
            }
        });
        hairDialog = builder.create();
        hairDialog.show();

    }

    /**
     * Returns from the adjustment panel to the drawing panel, hides both adjustment sub-panels,
     * clears their highlights and resets the tool code. sizeLabel stays empty, so the size bar has
     * no effect until draw or erase is tapped again.
     */
    public void backkk(View view){

        if(loadingIndicator.getVisibility() == View.INVISIBLE) {

            RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.view_front);
            rl1.setVisibility(View.VISIBLE);

            RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.view_back);
            rl2.setVisibility(View.GONE);

            RelativeLayout srl = (RelativeLayout) findViewById(R.id.size_blockk);
            RelativeLayout srl2 = (RelativeLayout) findViewById(R.id.size_block_2);
            LinearLayout colorss = (LinearLayout) findViewById(R.id.colorss);
            LinearLayout exposure = (LinearLayout) findViewById(R.id.exposure);

            colorss.setBackgroundResource(R.drawable.circle);
            exposure.setBackgroundResource(R.drawable.circle);

            srl.setVisibility(View.GONE);
            srl2.setVisibility(View.GONE);

            toolMode = 0;

            colorsSelected = 0;
            exposureSelected = 0;
        }

    }

    /**
     * Toggles the colours sub-panel (size_blockk). Opening it hides the exposure sub-panel, and
     * closing it hides both. toolMode is set to 3 either way.
     */
    public void colorss(View view){

        RelativeLayout srl = (RelativeLayout) findViewById(R.id.size_blockk);
        RelativeLayout srl2 = (RelativeLayout) findViewById(R.id.size_block_2);
        LinearLayout colorss = (LinearLayout) findViewById(R.id.colorss);
        LinearLayout exposure = (LinearLayout) findViewById(R.id.exposure);

        if(colorsSelected == 0) {
            srl.setVisibility(View.VISIBLE);
            srl2.setVisibility(View.GONE);
            colorss.setBackgroundResource(R.drawable.circle_click);
            toolMode = 3;
            exposure.setBackgroundResource(R.drawable.circle);
            colorsSelected = 1;
            exposureSelected = 0;
        }
        else{
            srl.setVisibility(View.GONE);
            srl2.setVisibility(View.GONE);
            colorss.setBackgroundResource(R.drawable.circle);
            toolMode = 3;
            exposure.setBackgroundResource(R.drawable.circle);
            colorsSelected = 0;
            exposureSelected = 0;
        }
    }

    /**
     * Mirrors colorss for the exposure sub-panel (size_block_2). toolMode is set to 4 in both
     * branches.
     */
    public void exposuree(View view){

        RelativeLayout srl = (RelativeLayout) findViewById(R.id.size_blockk);
        RelativeLayout srl2 = (RelativeLayout) findViewById(R.id.size_block_2);
        LinearLayout colorss = (LinearLayout) findViewById(R.id.colorss);
        LinearLayout exposure = (LinearLayout) findViewById(R.id.exposure);

        if(exposureSelected == 0) {
            srl2.setVisibility(View.VISIBLE);
            srl.setVisibility(View.GONE);
            exposure.setBackgroundResource(R.drawable.circle_click);
            toolMode = 4;
            colorss.setBackgroundResource(R.drawable.circle);
            colorsSelected = 0;
            exposureSelected = 1;
        }
        else{
            srl2.setVisibility(View.GONE);
            srl.setVisibility(View.GONE);
            exposure.setBackgroundResource(R.drawable.circle);
            toolMode = 4;
            colorss.setBackgroundResource(R.drawable.circle);
            colorsSelected = 0;
            exposureSelected = 0;
        }

    }

    /**
     * Sets the stroke colour from the tapped swatch's id. An id not listed here leaves the colour
     * unchanged.
     */
    public void color_change(View view){
        Log.d("hua", "Ya nai");
        switch (view.getId()) {

            case R.id.size_1:
                drawingView.setColor("#4C4726");
                break;
            case R.id.size_2:
                drawingView.setColor("#C43C33");
                break;
            case R.id.size_3:
                drawingView.setColor("#e32338");
                break;
            case R.id.size_4:
                drawingView.setColor("#9c4555");
                break;
            case R.id.size_5:
                drawingView.setColor("#63232d");
                break;
            case R.id.size_6:
                drawingView.setColor("#95573c");
                break;
            case R.id.size_7:
                drawingView.setColor("#7e4122");
                break;
            case R.id.size_8:
                drawingView.setColor("#2b1b0e");
                break;
            case R.id.size_9:
                drawingView.setColor("#3c281e");
                break;
            case R.id.size_10:
                drawingView.setColor("#5c3523");
                break;
            case R.id.size_11:
                drawingView.setColor("#682627");
                break;
            case R.id.size_12:
                drawingView.setColor("#853123");
                break;
            case R.id.size_13:
                drawingView.setColor("#501f29");
                break;
            case R.id.size_14:
                drawingView.setColor("#000000");
                break;
            case R.id.size_15:
                drawingView.setColor("#63232d");
                break;
            case R.id.size_16:
                drawingView.setColor("#d93223");
                break;
            case R.id.size_17:
                drawingView.setColor("#e7c88f");
                break;
            case R.id.size_18:
                drawingView.setColor("#3c4894");
                break;
            case R.id.size_19:
                drawingView.setColor("#672e51");
                break;
            case R.id.size_20:
                drawingView.setColor("#f7b245");
                break;
            case R.id.size_21:
                drawingView.setColor("#deb661");
                break;
            case R.id.size_22:
                drawingView.setColor("#9a7c56");
                break;

        }

    }

    /**
     * Saves the composed image and moves to Last. It does nothing while a brightness pass is still
     * pending.
     */
    public void done(View view){

        if(loadingIndicator.getVisibility() == View.INVISIBLE) {

            // saveImage reads Crop_View.croppedBitmap, so it must run before that field is cleared
            // below. A failed save keeps the user here.
            if (!saveImage()) {
                Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
                return;
            }

            // Last is started before finish, so this activity leaves the back stack once the save
            // succeeds.
            Intent intent = new Intent(this, Last.class);
            startActivity(intent);

            Crop_View.croppedBitmap = null;
            finish();
        }

    }

    /**
     * Shows only a toast and changes no state.
     */
    public void onHelp(View view){

        Toast.makeText(this, "Help on Progress", Toast.LENGTH_SHORT).show();

    }

    /**
     * Flattens three layers into one bitmap and writes it to external storage: the photo, the
     * drawn strokes, and a watermark near the bottom-right corner. It returns false when writing
     * fails.
     */
    public boolean saveImage(){

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Fits the photo to the full width and three quarters of the height. On a 1080x1920 screen
        // the box is 1080x1440.
        int screenHeight = (int) (0.75 * metrics.heightPixels);

        // The photo, with the brightness result once there is one, is fitted to the same box that
        // BrightnessTask uses, so the drawing layer lines up with it at 0,0.
        Bitmap photo = DrawingView.scaleBitmapToFit(adjustedBitmap != null ? adjustedBitmap : Crop_View.croppedBitmap, screenWidth, screenHeight, false);


        // The output is ARGB_8888 and the same size as the fitted photo, so the stroke layer and
        // the watermark are clipped to the photo's bounds.
        Bitmap composed = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap watermark;
        // The logo is fitted into a 250x100 box before getting a solid backing.
        watermark = DrawingView.scaleBitmapToFit(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.logo), 250, 100, false);

        Canvas cs = new Canvas(composed);
        Bitmap wmark = withBackground(watermark);
        // Draw order sets the stacking: photo at the bottom, strokes over it, watermark on top.
        cs.drawBitmap(photo, 0f, 0f, null);
        // The stroke layer is drawn at the origin with no scaling, so it lines up only when it
        // uses the same fitted box as the photo.
        cs.drawBitmap(drawingView.strokeLayer, 0, 0, null);
        // Offsets the watermark 300 px left and 100 px up from the bottom-right corner. On a
        // 1080x1440 photo its top-left lands at (780, 1340), and a 250-wide watermark ends 50 px
        // before the right edge.
        cs.drawBitmap(wmark, photo.getWidth()-300, photo.getHeight()-100, null);

        String storedImagePath = Environment.getExternalStorageDirectory()
                + "/Android/data/co.zallevel";


        File direct = new File(storedImagePath);

        // Creates the folder when it is absent. If that fails, opening the stream below throws,
        // and the catch returns false.
        if (!direct.exists() || !direct.isDirectory())
        {
            direct.mkdirs();
        }

        File outputFile = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/co.zallevel" + File.separator + "final"
                + ".jpg");
        // Writes a JPEG at quality 100 to a fixed name, so each save overwrites the previous
        // final.jpg. Returns whether it was written; the stream is closed either way.
        try(FileOutputStream out = new FileOutputStream(outputFile)){
            return composed.compress(Bitmap.CompressFormat.JPEG, 100, out);

        }catch(Exception e){
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Copies src onto a canvas first filled with one solid colour, so transparent pixels in src
     * show that colour. The result keeps src's size and config.
     */
    public static Bitmap withBackground(Bitmap src) {

        Bitmap tmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas cnv = new Canvas(tmp);
        Paint pnt = new Paint();
        pnt.setColor(Color.parseColor("#501f29"));
        pnt.setStyle(Paint.Style.FILL);
        pnt.setAntiAlias(true);
        cnv.drawPaint(pnt);
        cnv.drawBitmap(src, 0f, 0f, null);

        return tmp;
    }

    /**
     * Computes the brightness-shifted photo on AsyncTask's worker thread and applies it on the UI
     * thread. The bitmap passes between them through the result field, not the return value.
     */
    class BrightnessTask extends AsyncTask {

        Bitmap result;

        @Override
        protected Object doInBackground(Object[] params) {
            // The Integer[] cast relies on onProgressChanged passing exactly one Integer, which
            // becomes params[0].
            return adjustBrightness((Integer[]) params);
        }

        @Override
        protected void onPostExecute(Object res) {

            // res is always null because adjustBrightness returns null. The cast to String is
            // therefore fine, and applyResult reads the bitmap from result.
            applyResult((String) res);
        }

        /**
         * Starts from Crop_View.croppedBitmap on every pass, not from adjustedBitmap, so passes do
         * not compound. Moving to +50 and then to +20 leaves the photo at +20, not +70.
         */
        protected String adjustBrightness(Integer... params){

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = (int) (0.75 * metrics.heightPixels);


            // Fits to the same box as saveImage, so the adjusted bitmap and the saved output share
            // one size.
            result = DrawingView.scaleBitmapToFit(Crop_View.croppedBitmap, screenWidth, screenHeight, false);

            int value = params[0];

            int width = result.getWidth();
            int height = result.getHeight();

            // A separate output bitmap keeps the source pixels unchanged while the loop reads
            // them.
            Bitmap bmOut = Bitmap.createBitmap(width, height, result.getConfig()); //create

            int pixel;
            int A, R, G, B;
            // Visits every pixel by column with getPixel and setPixel. Alpha is copied unchanged.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {

                    // get pixel color
                    pixel = result.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);

                    // increase/decrease each channel
                    R += value;
                    if(R > 255) {
                        R = 255;
                    } else if(R < 0) {
                        R = 0;
                    }

                    G += value;
                    if(G > 255) {
                        G = 255;
                    } else if(G < 0) {
                        G = 0;
                    }

                    B += value;
                    if(B > 255) {
                        B = 255;
                    } else if(B < 0) {
                        B = 0;
                    }

                    // apply new pixel color to output bitmap
                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }

            // Publishes the new bitmap through the field that applyResult reads on the UI thread.
            result = bmOut;


            return null;
        }

        /**
         * Runs on the UI thread after each pass, in start order.
         */
        protected void applyResult(String res){

            // This publishes into the shared static field. With AsyncTask's default serial
            // executor, tasks finish in the order they started, so the last slider position is the
            // one left here, and the loader stays until then.
            adjustedBitmap = result;
            // Called only after adjustedBitmap holds this pass's bitmap.
            drawingView.restoreBackground(findViewById(android.R.id.content));
            // Pre-decrement: the loader hides only when the count returns to zero, meaning every
            // started pass has been applied.
            if (--pendingBrightnessTasks == 0)
                loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

}
