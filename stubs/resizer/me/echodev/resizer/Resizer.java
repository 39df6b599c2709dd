/*
 * Stand-in for the Resizer library (me.echodev.resizer; not served by any registry here), with only
 * the members the app calls: scales an image file so that its longer side is the target length,
 * keeping its aspect ratio, and writes it again in the chosen format and quality.
 */
package me.echodev.resizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class Resizer {
    private int targetLength;
    private int quality;
    private String outputFormat;
    private final String outputDirPath;
    private String outputFilename;
    private File sourceImage;

    /** The output goes to the context's cache directory. */
    public Resizer(Context context) {
        this.outputDirPath = context.getCacheDir().getAbsolutePath();
    }

    /** The length in pixels of the result's longer side. */
    public Resizer setTargetLength(int targetLength) {
        this.targetLength = targetLength;
        return this;
    }

    /** The compression quality, 0 to 100. */
    public Resizer setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    /** "JPEG", "PNG" or "WEBP"; the output file takes it, in lower case, as its extension. */
    public Resizer setOutputFormat(String outputFormat) {
        this.outputFormat = outputFormat;
        return this;
    }

    /** The output file's name without extension. */
    public Resizer setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
        return this;
    }

    public Resizer setSourceImage(File sourceImage) {
        this.sourceImage = sourceImage;
        return this;
    }

    /** Resizes the source image and writes it as outputDir/outputFilename.format. */
    public File getResizedFile() throws IOException {
        Bitmap source = BitmapFactory.decodeFile(sourceImage.getAbsolutePath());
        if (source == null) {
            throw new IOException("Not an image: " + sourceImage);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        float scale = (float) targetLength / Math.max(width, height);
        Bitmap resized = Bitmap.createScaledBitmap(source,
                Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);

        File output = new File(outputDirPath, outputFilename + "." + outputFormat.toLowerCase(Locale.ROOT));
        OutputStream out = new FileOutputStream(output);
        try {
            resized.compress(Bitmap.CompressFormat.valueOf(outputFormat.toUpperCase(Locale.ROOT)), quality, out);
        } finally {
            out.close();
        }
        return output;
    }
}
