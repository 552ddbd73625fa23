/*
 * Decodes, downsamples, rotates, crops and re-encodes Android bitmaps from files, byte arrays and
 * content URIs, and computes the sizes to show them at. Most decode paths first read only the
 * bounds with inJustDecodeBounds, then pick a sample factor from them with calculateInSampleSize
 * or calculatePowerOfTwoScale, and then run the full decode. The file and URI paths retry with a
 * larger factor after OutOfMemoryError. Several paths write a JPEG through ImageFileStore or under
 * IMConstants.rootPath and return the bitmap read back from that file, so the returned object is
 * often not the one first decoded. Display sizes come from computeFitSize or
 * computeWidthScaledSize and are applied to pixels by cropAndScale. No state is shared between
 * calls except the TAG string.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.utility.IMConstants;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecodeUtils {
    /**
     * Prefix for the crash-report tags written by rotateBitmap; it is assigned only here.
     */
    private static String TAG = ImageDecodeUtils.class.getSimpleName();

    /**
     * rotateBitmap returns null for a zero angle or on failure, and the sampled bitmap is then
     * returned unrotated. The rotated copy is saved at quality 90 and the unrotated one recycled
     * only when useCache is set.
     */
    public static Bitmap decodeFileRotated(String path, int maxWidth, int maxHeight, int rotated, String filePath, boolean useCache) {
        Bitmap bitmap = null;
        // The sampled decode has already written filePath, either re-encoded or copied, so with
        // useCache the rotated save below overwrites that file.
        bitmap = decodeFileSampled(path, maxWidth, maxHeight, filePath, useCache);
        if (bitmap != null) {
            Bitmap rotatedBitmap = rotateBitmap(bitmap, rotated);
            if (rotatedBitmap != null) {
                if (useCache) {
                    ImageFileStore.saveBitmap(filePath, rotatedBitmap, 90);
                    // This guard stops the bitmap that is about to be returned from being recycled
                    // if rotateBitmap handed back the same instance.
                    if (bitmap != rotatedBitmap)
                        bitmap.recycle();
                }
                // Without useCache the unrotated bitmap is not recycled here, and only
                // rotatedBitmap reaches the caller.
                bitmap = rotatedBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Uses the smaller of maxWidth and maxHeight as the minimum side and their product as the
     * pixel cap, so 1080x1920 gives 1080 and 2073600. Besides decoding, it always leaves a copy of
     * the image at filePath when a decode succeeds.
     */
    private static Bitmap decodeFileSampled(String path, int maxWidth, int maxHeight, String filePath, boolean useCache) {
        if (path == null) {
            return null;
        }
        int maxSize = Math.min(maxWidth, maxHeight);
        int maxPixels = maxWidth * maxHeight;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        // Runs before any decode attempt, so it happens even when the decode later fails.
        ImageFileStore.prepareFile(filePath);
        int sampleSize = 1;

        FileDescriptor fileDescriptor = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // This one descriptor is passed both to the bounds pass and to every decode attempt in
            // the loop below.
            fileDescriptor = fileInputStream.getFD();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = true;
        try {
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (Exception ex) {
            ex.printStackTrace();
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        // A size of -1 means the header could not be read. Every exit after the stream is opened
        // closes it first.
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return null;
        }
        // This is already rounded by calculateInSampleSize and is the first factor tried. For
        // example, a rounded value of 24 makes maxNum 24, which allows exactly one attempt.
        int originalSize = calculateInSampleSize(options, maxSize, maxPixels);
        int maxNum = 20;
        maxNum = Math.max(originalSize, maxNum);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        // ARGB_8888 uses four bytes per pixel. On OutOfMemoryError the loop raises the sample
        // factor and never lowers this config.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Each OutOfMemoryError retries with a sample size one larger. The loop gives up once i
        // passes maxNum, which is 20 or originalSize if that is larger, so at least one attempt is
        // made.
        for (int i = originalSize; i <= maxNum; i++) {
            try {
                options.inSampleSize = i;
                // A null result, with no exception, also moves on to the next sample factor.
                Bitmap b = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
                if (b != null) {
                    // The stream is closed here because the descriptor is no longer needed once a
                    // bitmap is produced.
                    fileInputStream.close();
                    // With useCache, the decoded image is re-encoded at quality 60 into filePath
                    // and read back from there. Otherwise the source file is copied unchanged to
                    // filePath and the in-memory bitmap is returned.
                    if (useCache) {
                        ImageFileStore.saveBitmap(filePath, b, 60);
                        b.recycle();
                        b = ImageFileStore.decodeFile(filePath);
                    } else {
                        File dstFile = new File(filePath);
                        // The copy keeps the source file's original bytes and dimensions, not
                        // those of the sampled bitmap.
                        WXFileTools.copyFile(file, dstFile);
                    }
                    return b;
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                // Other exceptions and errors are swallowed too, and the next factor is tried.
                ex.printStackTrace();
            } catch (Throwable ex2) {
                ex2.printStackTrace();
            }
        }
        // Reached only when every factor up to maxNum threw or decoded to null.
        try {
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /** The sample size calculateFileOptions picks for the file; 1 when its header can't be read. */
    public static int computeSampleSize(String filePath, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = calculateFileOptions(filePath, minSideLength, maxNumOfPixels);
        // Since inSampleSize comes from calculateInSampleSize, the result is 1, 2, 4, 8 or a
        // multiple of 8.
        return options == null ? 1 : options.inSampleSize;
    }

    /** The sample size calculateByteOptions picks for the bytes; 1 when their header can't be read. */
    public static int computeSampleSize(byte[] src, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = calculateByteOptions(src, minSideLength, maxNumOfPixels);
        // Same rule as the file overload, applied to bytes already in memory.
        return options == null ? 1 : options.inSampleSize;
    }

    /**
     * Returns options ready for a full decode, or null when the header cannot be read.
     */
    public static BitmapFactory.Options calculateFileOptions(String filePath, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // If the file is missing or cannot be decoded, outWidth and outHeight stay at -1, which
        // the check below catches.
        BitmapFactory.decodeFile(filePath, options);
        if (options.mCancel || options.outWidth == -1
                || options.outHeight == -1){
            return null;
        }
        // These settings make the returned options ready to pass back to decodeFile for the real
        // decode.
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This must come after the bounds pass, because it reads outWidth and outHeight.
        options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        return options;
    }

    /**
     * Returns options ready for a full decode, or null when the header cannot be read.
     */
    public static BitmapFactory.Options calculateByteOptions(byte[] src, int minSideLength, int maxNumOfPixels) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // src must be non-null, because src.length is read before any check.
        BitmapFactory.decodeByteArray(src, 0, src.length, options);
        if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        return options;
    }

    /**
     * Values up to 8 are rounded up to a power of two, and larger ones up to a multiple of 8. For
     * example, 3 becomes 4, 9 becomes 16 and 17 becomes 24.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Adding 7 before the integer division rounds up to the next multiple of 8, so 12
            // becomes 19/8*8 = 16. Exactly 8 takes the first branch and stays 8.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Returns the raw sample factor. lowerBound keeps w*h/factor² within maxNumOfPixels, and
     * upperBound keeps both sides at least minSideLength. A value of -1 turns either limit off.
     * For example, 4000x3000 with 800000 pixels and side 800 gives lowerBound ceil(sqrt(15)) = 4
     * and upperBound min(5, 3) = 3, so 4 is returned.
     */
    private static int calculateRawSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // w and h are doubles, so the product cannot overflow int even for very large images.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w
                * h / maxNumOfPixels));

        // With no side limit, 128 serves as the ceiling, so any lowerBound up to 128 passes the
        // overlap check. A minSideLength of 0 makes the division infinite, and the cast then
        // yields Integer.MAX_VALUE.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When the limits overlap and the side limit is on, upperBound is returned, which is the
        // largest factor that still keeps both sides. For example, 4000x3000 with 3000000 pixels
        // and side 500 gives lowerBound 2 and upperBound min(8, 6) = 6, so the result is 6.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Returns null when degrees is 0, when b is null, or when creating the bitmap throws. Callers
     * must keep their own bitmap in those cases. The input is never recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap b, int degrees) {
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            // createBitmap sizes its result to the bounds of the rotated image, so a 90-degree
            // turn swaps width and height.
            m.setRotate(degrees, b.getWidth() / 2,
                    b.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
                        b.getHeight(), m, true);
                return b2;
            } catch (Exception err) {
                // Failures are reported only when IMChannel.This is set. Otherwise they are
                // silent, and null is returned below.
                if (IMChannel.This)
                    CrashReporter.d(TAG + "@OriginalPic", "rotateBitmap; Exception: " + err.toString());
            } catch (Throwable err) {
                if (IMChannel.This)
                    CrashReporter.d(TAG + "@OriginalPic", "rotateBitmap; Exception: " + err.toString());
            }
        }
        return null;
    }

    /**
     * 改变原图的大小，并保存 在sdcard若图片宽度大于高度，则把宽度和高度交换一下
     * @param file 源文件
     * @param dstWidth 目标宽度
     * @param objectUrl 存储到本地的名字
     * @param filterPrivate 为true时宽度大于高度的图片按高度计算并旋转90度
     * @return Bitmap
     */

    public static Bitmap compressImageFile(File file, int dstWidth, int qualitylimit, String objectUrl, boolean filterPrivate) {
        if (file == null) {
            return null;
        }

        boolean bCreate = file.exists();
        if (!bCreate) {
            return null;
        }

        String localPath = null;

        Bitmap b = null;
        BitmapFactory.Options opts = null;

        // i is the sample factor. It only grows, either to the measured width ratio or by one
        // after OutOfMemoryError.
        int i = 1;
        while (true) {
            try {
                // The file length is used only to reject an empty file further down.
                long fileSize = file.length();
                opts = new BitmapFactory.Options();
                opts.inSampleSize = i;
                FileInputStream is = new FileInputStream(file);
                // Each pass reopens the file and does a full decode with no bounds-only pass, so
                // outWidth and outHeight hold the sampled size.
                b = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
                is.close();
                // If the decode fails, outWidth is -1, r turns negative, the retry branch is
                // skipped, and the null check below ends the loop.
                int dsw = opts.outWidth;
                int dsh = opts.outHeight;
                // Landscape images are turned 90 degrees further down when filterPrivate is set,
                // so their height becomes the output width and is the side measured here.
                if (dsw > dsh && filterPrivate) {
                    dsw = dsh;
                }
                float r = (float) dsw / dstWidth;
                // The decoded width is compared with dstWidth. When it is more than 1.4 times too
                // wide, the next sample size is i*r, rounded up only when the fraction is over
                // 0.4. For example, dstWidth 500 and a width of 1300 at i=1 gives r=2.6, and
                // 2.6-0.4 > 2, so i becomes 3. A width of 2000 gives r=4 and i=4.
                if (!(r <= 1.4f)) { // 当前的原图尺寸较大，加大采样率重新解码
                    if (null != b)
                        b.recycle();
                    r = r * i;
                    i = (int) r;
                    if (r - 0.4f > i) {
                        i += 1;
                    }
                    continue;
                }

                // objectUrl is appended unchanged, so it decides the file name, and any
                // subfolders, under rootPath.
                localPath = IMConstants.rootPath + File.separator + objectUrl;
                // A null decode or an empty file ends the loop, and the method then returns null.
                if (null == b || fileSize <= 0) {// 原文件大小大于0
                    break;
                }
                // 当前像素为200*100，进行宽高交换
                if (b.getWidth() > b.getHeight() && filterPrivate) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(90);
                    // The 90-degree matrix gives a bitmap whose width and height are swapped, so
                    // the saved image is portrait.
                    Bitmap dstbmp = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
                    if (b != dstbmp) {
                        b.recycle();
                        b = dstbmp;
                    }
                }

                // 存储到本地
                File f = new File(IMConstants.rootPath);
                if (!f.exists()) {
                    f.mkdirs();
                }
                f = new File(localPath);
                // An existing file is kept here, and opening the FileOutputStream then truncates
                // it.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fos = null;
                }
                if (null == fos) {
                    return b;
                }
                // When the stream cannot be opened or the JPEG encode fails, the in-memory bitmap
                // is returned without a saved file.
                if (!b.compress(Bitmap.CompressFormat.JPEG, 60, fos)) {
                    return b;
                }
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The bitmap just written is recycled, and the caller gets the image as it was
                // stored at quality 60.
                b.recycle();
                return ImageFileStore.decodeFile(localPath);
            } catch (OutOfMemoryError e2) {
                // Only the factor steps by one here. The next pass reopens and decodes the file
                // again from the top.
                i++;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

        return null;
    }

    /**
     * 根据给定的大小，读取uri指定的图片，并保存到本地
     */
    public static Bitmap loadUriScaled(Context context, Uri uri, int reqWidth, int reqHeight, String objectUrl, int degree) {
        // limit is false, so the bitmap is only sampled and rotated and is never scaled by the
        // ratio r.
        return loadUriScaledInternal(context, uri, reqWidth, reqHeight, objectUrl, degree, false);
    }

    /**
     * Reads the bounds from one stream and picks a power-of-two sample factor. It then reopens the
     * URI for the real decode, rotates by degree, optionally scales, and writes a quality-60 JPEG
     * to rootPath/objectUrl.
     */
    private static Bitmap loadUriScaledInternal(Context context, Uri uri, int reqWidth, int reqHeight, String objectUrl, int degree, boolean limit) {
        InputStream is = null;
        int fileSize = 0;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // available() serves as the content size. Only its sign is checked later, after it has
            // been read again from the second stream.
            fileSize = is.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opts);
        int dsw = opts.outWidth;
        int dsh = opts.outHeight;
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // This divides by reqWidth and reqHeight, so both must be positive.
        int scale = calculatePowerOfTwoScale(dsw, dsh, reqWidth, reqHeight);
        // The sample factor is forced to at least 2 whenever the image is larger than requested in
        // either axis. For example, 1200x900 into 1000x1000 gives a ratio of min(1.2, 0.9) and so
        // 1, which is then raised to 2.
        if (scale == 1 && (dsw > reqWidth || dsh > reqHeight)) {// scale最小为2来降低图片的质量
            scale = 2;
        }
        // The bounds pass has consumed this stream, so it is closed, and the URI is opened afresh
        // inside the loop for the real decode.
        if (null != is) {
            try {
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        // 内存不足时加大采样率重试
        while (true) {
            try {
                try {
                    is = context.getContentResolver().openInputStream(uri);
                    fileSize = is.available();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if (is == null) {
                    return null;
                }
                Bitmap bitmap = null;
                String localPath = null;
                BitmapFactory.Options opts2 = new BitmapFactory.Options();
                // opts2 is a new Options object and carries only the sample factor. The ARGB_8888
                // setting made on opts is not applied to it.
                opts2.inSampleSize = scale;
                bitmap = BitmapFactory.decodeStream(is, null, opts2);
                // These now hold the sampled size, so r compares the decoded bitmap, not the
                // original, with the request.
                dsw = opts2.outWidth;
                dsh = opts2.outHeight;

                // The sides are swapped so the ratios are measured against the image as it will be
                // after rotation.
                if(degree == 90 || degree == 270) {
                    int tmp = dsw;
                    dsw = dsh;
                    dsh = tmp;
                }

                float r = 1.0F;
                float ratiow = (float) dsw / reqWidth;
                float ratioh = (float) dsh / reqHeight;
                r = ratiow < ratioh ? ratiow : ratioh;

                // r is the smaller of the two ratios. With limit set, an image already smaller
                // than requested in either axis is left at its size rather than enlarged.
                if (limit && (ratiow < 1 || ratioh < 1)) {
                    r = 1.0f;
                }

                localPath = IMConstants.rootPath + File.separator + objectUrl;
                // 原文件大小大于0
                if (null == bitmap || fileSize <= 0) {
                    return null;
                }
                Matrix matrix = new Matrix();
                // Only positive angles rotate here, while the side swap above covers just 90 and
                // 270.
                if (degree > 0) {
                    matrix.setRotate(degree);
                    // Rotation happens before the optional scaling, so the scale that was measured
                    // on the swapped sides is applied to a bitmap of matching orientation.
                    Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix,
                            true);
                    if (bitmap != dstbmp) {
                        bitmap.recycle();
                        bitmap = dstbmp;
                    }
                }

                // 压缩大小
                if (limit && r != 1.0f) {
                    Matrix matrix2 = new Matrix();
                    matrix2.setScale(1.0f / r, 1.0f / r);
                    Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix2, true);

                    if (bitmap != dstbmp) {
                        bitmap.recycle();
                        bitmap = dstbmp;
                    }
                }

                File f = new File(IMConstants.rootPath);
                if (!f.exists()) {
                    f.mkdirs();
                }

                f = new File(localPath);
                // A missing file is created. An existing one is deleted, and the FileOutputStream
                // below then creates it again.
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // delete the file if it exists
                    f.delete();
                }

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(f);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    fos = null;
                }

                if (null != fos) {
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    if ("PNG".equals("JPG")) {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    // On a successful write, the bitmap read back from localPath replaces the
                    // decoded one. If compress fails, the decoded bitmap is returned as it is.
                    if (bitmap.compress(format, 60, fos)) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap.recycle();
                        bitmap = ImageFileStore.decodeFile(localPath);
                    }
                }
                // When the output stream could not be opened, the bitmap is returned without a
                // saved file.
                return bitmap;
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError raises the sample factor by one and retries. The finally
                // block closes the stream on every path, including this retry.
                scale++;
            } finally {
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Index 9 is read, so more than 9 bytes are required. The result is null when no signature
     * matches.
     */
    public static String getImageType(byte []data) {
        String type = null;
        if (data != null && data.length > 9) {
            try {
                // PNG is tested at indices 1 to 3, GIF at 0 to 2 and JPG at 6 to 9. The first test
                // that matches decides the type.
                if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                    type = "PNG";
                } else if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                    type = "GIF";
                } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                    type = "JPG";
                }
            } catch (Exception e) {
            }
        }

        return type;
    }

    /**
     * 由原图的宽高计算显示的宽高
     */
    public static int[] computeDisplaySize(int width, int height) {
        //最大宽度
        ImageSizePacker packer = new ImageSizePacker(ChannelManager.getApplication());
        // The packer's minimum and maximum widths become the fit limits for both sides.
        int max = packer.getMaxWidth();
        int min = packer.getMinWidth();
        return computeFitSize(width, height, min, max);
    }

    /**
     * 让图片尽可能按照原图缩放（显示区域为：(max,max),显示最小区域为：(min,min)）
     *
     * @return int[]{显示宽, 显示高, 原图裁剪宽, 原图裁剪高}
     */
    public static int[] computeFitSize(int oriWidth, int oriHeight, int min, int max) {
        // Returns {display width, display height, crop width, crop height}. The crop is taken from
        // the source so that a display clamped to min x max keeps its aspect ratio.
        int[] size = new int[4];
        // This second packer is used only for the default size returned when either side is not
        // positive.
        ImageSizePacker packer = new ImageSizePacker(ChannelManager
                .getApplication());
        int defaultWidth = packer.defaultWidth();
        int defaultHeight = packer.defaultHeight();

        if (oriWidth > 0 && oriHeight > 0) {
            if (oriWidth <= oriHeight) {// for veritial img
                if (oriHeight > max) {
                    // This is the width after the height is shrunk to max. For example, 600x1200
                    // with max 400 gives 200, and with min 100 the result is {200, 400, 600,
                    // 1200}.
                    int scaleW = (int) (oriWidth / ((double) oriHeight / max));
                    // The scaled width is kept only when it is strictly wider than min. A width
                    // equal to min goes to the else branch.
                    if (scaleW > min) {
                        size[0] = scaleW;
                        size[1] = max;
                        size[2] = oriWidth;
                        size[3] = oriHeight;
                    } else {
                        // The width is too narrow, so it is raised to min and the height is scaled
                        // with it. For example, 300x1200 with min 100 and max 400 gives {100, 400,
                        // 300, 1200}.
                        int scaleH = (int) (((double) min / oriWidth) * oriHeight);
                        if (scaleH > max) {
                            size[0] = min;
                            size[1] = max;
                            size[2] = oriWidth;
                            // The height would overflow max, so the source is cropped to the
                            // min:max aspect ratio. For example, 100x2000 with min 100 and max 400
                            // is cropped to 100x400.
                            size[3] = (int) ((double) oriWidth * max / min);
                        } else {
                            size[0] = min;
                            size[1] = scaleH;
                            size[2] = oriWidth;
                            size[3] = oriHeight;
                        }
                    }
                } else {// oriHeight <= max
                    // A short image narrower than min is widened to min. For example, 50x100 with
                    // min 100 and max 400 gives scaleH 200, so the result is {100, 200, 50, 100}.
                    if (oriWidth < min) {
                        int scaleH = (int) (((double) min / oriWidth) * oriHeight);
                        if (scaleH > max) {
                            size[0] = min;
                            size[1] = max;
                            size[2] = oriWidth;
                            size[3] = (int) ((double) oriWidth * max / min);
                        } else {
                            size[0] = min;
                            size[1] = scaleH;
                            size[2] = oriWidth;
                            size[3] = oriHeight;
                        }
                    } else {// oriWidth>=min&&oriHeight<=max
                        // The image already fits, so it is shown at its own size with no crop.
                        size[0] = oriWidth;
                        size[1] = oriHeight;
                        size[2] = oriWidth;
                        size[3] = oriHeight;
                    }
                }
            } else {
                /**
                 * 宽度大于高度，让它横着显示
                 */
                int[] sizerotate = computeFitSize(oriHeight, oriWidth, min, max);
                size[0] = sizerotate[1];
                size[1] = sizerotate[0];
                size[2] = sizerotate[3];
                size[3] = sizerotate[2];
            }
        } else {
            // Non-positive sizes, such as the -1 from a failed bounds decode, fall back to the
            // packer's default size for both display and crop.
            size[0] = defaultWidth;
            size[1] = defaultHeight;
            size[2] = defaultWidth;
            size[3] = defaultHeight;
        }
        return size;
    }

    /**
     * 让图片短边缩放到max,另一边等比例缩放
     *
     * @return int[]
     */
    public static int[] computeWidthScaledSize(int oriWidth, int oriHeight, int max) {
        // The shorter side becomes max and the other side keeps the aspect ratio. For example,
        // 600x1200 with max 300 gives {300, 600, 600, 1200}. Non-positive sizes give max for all
        // four values.
        int[] size = new int[4];
        if (oriWidth > 0 && oriHeight > 0) {
            if (oriWidth <= oriHeight) {// for veritial img
                size[0] = max;
                // The cast truncates, so 700x1000 with max 300 gives a height of 428.
                size[1] = (int) (((double) oriHeight / oriWidth) * max);
                size[2] = oriWidth;
                size[3] = oriHeight;
            } else {
                /**
                 * 宽度大于高度，让它横着显示
                 */
                size[0] = (int) (((double) oriWidth / oriHeight) * max);
                size[1] = max;
                size[2] = oriWidth;
                size[3] = oriHeight;
            }
        } else {
            size[0] = max;
            size[1] = max;
            size[2] = max;
            size[3] = max;
        }
        return size;
    }

    /**
     * 调整view，让它适应显示的bitmap
     *
     * @return boolean
     */
    public static boolean fitViewToBitmap(Bitmap b, ImageView iv) {
        // The view's layout params must be non-null. The method returns true only when it changed
        // them.
        int[] size = ImageDecodeUtils.computeDisplaySize(b.getWidth(), b.getHeight());
        int w = iv.getLayoutParams().width;
        int h = iv.getLayoutParams().height;
        // Params that already match, or a display size that is not positive, leave the view
        // untouched.
        if (size[0] > 0 && size[1] > 0 && (w != size[0] || h != size[1])) {
            iv.getLayoutParams().width = size[0];
            iv.getLayoutParams().height = size[1];
            return true;
        }
        return false;
    }

    /**
     * 将原始位图裁剪、缩放后生成需要显示的位图
     */
    public static Bitmap cropAndScale(Bitmap bitmap, int outWidth, int outHeight, int actualWidth, int actualHeight, boolean forceRecycle) {
        int inWidth = bitmap.getWidth();
        int inHeight = bitmap.getHeight();
        // The crop never exceeds the input. A larger requested crop is clamped to the bitmap's own
        // size.
        int cropWidth = Math.min(actualWidth, inWidth);
        int cropHeight = Math.min(actualHeight, inHeight);
        if (inWidth == cropWidth && inHeight == cropHeight) {
            // do nothing, no need to crop
        } else {
            // For example, a 500x500 input cropped to 500x250 starts at x=0, y=125.
            int x = Math.max((inWidth - cropWidth) / 2, 0);
            int y = Math.max((inHeight - cropHeight) / 2, 0);
            Bitmap croppedBmp = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight);
            // createBitmap may return the same instance, and recycling it would destroy the
            // result.
            if (croppedBmp != bitmap && forceRecycle) {
                bitmap.recycle();
            }
            bitmap = croppedBmp;
        }
        if (bitmap == null ||
                (bitmap.getWidth() == outWidth && bitmap.getHeight() == outHeight)) {
            // do nothing, no need to scale
        } else {
            // This stretches to exactly outWidth x outHeight. The aspect ratio is kept only if the
            // crop already had the output's proportions.
            Bitmap scaledBmp = Bitmap.createScaledBitmap(bitmap, outWidth, outHeight, true);
            if (bitmap != scaledBmp && forceRecycle) { // we should recycle old bmp
                bitmap.recycle();
            }
            bitmap = scaledBmp;
        }

        return bitmap;
    }

    /**
     * Returns the largest power of two that is no more than the smaller side ratio, and at least
     * 1. For example, 4000x3000 into 1000x1000 gives ratios 4 and 3, so the result is 2. dstWidth
     * and dstHeight must be positive.
     */
    static int calculatePowerOfTwoScale(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        double ratio = Math.min((double) (srcWidth) / dstWidth,
                (double) (srcHeight) / dstHeight);

        float scale = 1;
        // A ratio below 2, including one from zero or negative source sizes, leaves the scale at
        // 1. Rounding down keeps the decoded bitmap at least as large as the target in the tighter
        // axis.
        while (scale * 2 <= ratio) {
            scale *= 2;
        }
        return (int) scale;
    }

    /**
     * An undecodable header leaves the size at -1, so computeDisplaySize falls back to its
     * defaults.
     */
    public static Bitmap decodeByteArrayScaled(byte[] bytes) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // bytes must be non-null, because bytes.length is read here before any check.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        int inWidth = opts.outWidth;
        int inHeight = opts.outHeight;

        int[] sizes = ImageDecodeUtils.computeDisplaySize(inWidth, inHeight);
        int outWidth = sizes[0];
        int outHeight = sizes[1];

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The sample factor is rounded down to a power of two, so the decode is at least the
        // display size in the tighter axis, and cropAndScale brings it to the exact output size.
        opts.inSampleSize = calculatePowerOfTwoScale(inWidth, inHeight, outWidth, outHeight);
        if (IMChannel.This)
            CrashReporter.d("@OriginalPic", "［缩略图］缩略图的inSampleSize:" + opts.inSampleSize);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);

        if (bitmap != null) {
            // forceRecycle is true, so each intermediate bitmap is recycled as soon as
            // cropAndScale replaces it.
            bitmap = cropAndScale(bitmap, outWidth, outHeight, sizes[2], sizes[3], true);
        }

        return bitmap;
    }

    /**
     * Decodes pathName so that its shorter side becomes actualSize, then rotates it by
     * orientation. The elapsed time is logged under the tag test after each stage.
     */
    public static Bitmap decodeFileScaled(String pathName, int orientation, int actualSize) {
        long time = System.currentTimeMillis();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, opts);
        CrashReporter.d("test", "decodeBitmap time 1:" + (System.currentTimeMillis() - time));
        int inWidth = opts.outWidth;
        int inHeight = opts.outHeight;

        // The crop size equals the original size, which is never smaller than the sampled bitmap,
        // so cropAndScale only scales here.
        int[] sizes = ImageDecodeUtils.computeWidthScaledSize(inWidth, inHeight, actualSize);
        int outWidth = sizes[0];
        int outHeight = sizes[1];

        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // With the shorter side mapped to actualSize, the two ratios are equal. For example,
        // 3000x4000 with actualSize 750 gives ratio 4 and a sample factor of 4.
        opts.inSampleSize = calculatePowerOfTwoScale(inWidth, inHeight, outWidth, outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, opts);
        CrashReporter.d("test", "decodeBitmap time 2:" + (System.currentTimeMillis() - time));

        // The isRecycled check also rejects a bitmap that has already been recycled.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        bitmap = cropAndScale(bitmap, outWidth, outHeight, sizes[2], sizes[3], true);
        CrashReporter.d("test", "decodeBitmap time 3:" + (System.currentTimeMillis() - time));

        // Rotation runs after scaling so it works on the smaller bitmap.
        if (0 != orientation) {
            CrashReporter.d("test", "orientation:" + orientation);
            bitmap = rotateBitmap(bitmap, orientation);
        }
        CrashReporter.d("test", "decodeBitmap time:" + (System.currentTimeMillis() - time));

        return bitmap;
    }
}
