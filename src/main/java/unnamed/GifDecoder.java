package unnamed;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a whole GIF stream into full-screen frames, each drawn over the previous one according
 * to the disposal code. getFrames() is null until read() has been called.
 */
public class GifDecoder {

    /**
     * File read status: no errors.
     */
    private static final int STATUS_OK = 0;

    /**
     * File read status: error decoding file (may be partially decoded)
     */
    private static final int STATUS_FORMAT_ERROR = 1;

    /**
     * File read status: unable to open source.
     */
    private static final int STATUS_OPEN_ERROR = 2;

    private InputStream inputStream;
    private int status;

    private int screenWidth, screenHeight; // full image width
    private boolean hasGlobalColorTable; // global color table used
    private int globalColorTableSize; // size of global color table


    private int transparentIndex; // transparent color index
    private int backgroundColor; // background color
    private int backgroundIndex; // background color index
    private int aspectRatio; // pixel aspect ratio
    private int loopCount = 1; // iterations; 0 = repeat forever
    private int frameCount;

    private List<GifFrame> frames; // frames read from current file

    private int[] globalColorTable; // global color table
    private int[] localColorTable; // local color table
    private int[] activeColorTable; // current color table
    /**
     * Max decoder pixel stack size.
     */
    private static final int MAX_STACK_SIZE = 4096;
    private Bitmap previousFrame; // previous frame

    private int blockIndex = 0; // position in current data block
    private byte[] block = new byte[256]; // current data block
    private int blockSize = 0; // current data block size

    private int disposal = 0; // 0=no action; 1=leave in place; 2=restore to bg;
    // 3=restore to prev
    private boolean hasLocalColorTable; // local color table flag
    private boolean interlaced; // interlace flag
    private int localColorTableSize; // local color table size

    private boolean hasTransparency = false; // transparent color flag
    private int delay = 0; // delay in milliseconds

    private short[] prefix;
    private byte[] suffix;
    private byte[] pixelStack;
    private byte[] indexBuffer;
    private Bitmap frameImage;

    private int frameLeft;
    private int frameTop;
    private int frameWidth;
    private int frameHeight;
    private int previousDisposal;
    private int previousFrameLeft;
    private int previousFrameTop;
    private int previousFrameWidth;
    private int previousFrameHeight;
    private int previousBackgroundColor;

    /**
     * Decodes LZW image data into the index buffer.
     */
    private void decodeLzw() {
        // Allocate new pixel array
        int nullCode = -1;
        // The index buffer is only regrown when too small, so it can be longer than this frame.
        // Only the first imagePixels entries are written and read.
        int imagePixels = frameWidth * frameHeight;

        if (indexBuffer == null || indexBuffer.length < imagePixels) {
            indexBuffer = new byte[imagePixels];
        }

        // The LZW tables hold 4096 codes, the 12-bit maximum. They are allocated once and reused
        // for every frame.
        if (prefix == null) {
            prefix = new short[MAX_STACK_SIZE];
        }

        if (suffix == null) {
            suffix = new byte[MAX_STACK_SIZE];
        }

        if (pixelStack == null) {
            pixelStack = new byte[MAX_STACK_SIZE + 1];
        }

        // Initialize GIF data stream decoder.
        int dataSize = readByte();
        // The minimum code size must leave room for the clear and end codes inside the table. For
        // example, dataSize 8 gives clear 256, end 257 and first free code 258. At end of stream
        // readByte returns -1, which is rejected here.
        if (dataSize < 0 || (1 << dataSize) + 2 > MAX_STACK_SIZE || dataSize >= 12) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = nullCode;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Each root code 0..clear-1 decodes to the single index equal to itself.
        for (int code = 0; code < clear; code++) {
            prefix[code] = 0; // XXX ArrayIndexOutOfBoundsException
            suffix[code] = (byte) code;
        }

        // Decode GIF pixel stream.
        int top = 0;
        int first = 0;
        int count = 0;
        int bits = 0;
        int datum = 0;
        int pixels = 0;
        int code = 0;
        int blockIndex = 0;
        // Runs until the frame is full, the data runs out, or an end code arrives. Each pass pops
        // one pixel off the stack.
        for (pixels = 0; pixels < imagePixels; ) {
            // A new code is fetched only after every pixel of the previous string has been popped.
            if (top == 0) {
                if (bits < codeSize) {
                    // Load bytes until there are enough bits for a code.
                    if (count == 0) {
                        // Read a new data block.
                        count = readBlock();
                        // A zero-length terminator block or a failed read ends decoding. The rest
                        // of the frame is zero-filled below.
                        if (count <= 0) {
                            break;
                        }
                        blockIndex = 0;
                    }
                    // Codes are packed LSB first, so each new byte is shifted above the bits
                    // already held. With 3 bits pending, the next byte lands in bits 3..10.
                    datum += (block[blockIndex] & 0xff) << bits;
                    bits += 8;
                    blockIndex++;
                    count--;
                    continue;
                }
                // Get the next code.
                code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // Interpret the code
                if ((code > available) || (code == endOfInformation)) {
                    break;
                }
                // The clear code restores the initial code width and empties the added entries.
                if (code == clear) {
                    // Reset decoder.
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = nullCode;
                    continue;
                }
                // The first code after a clear has no predecessor. It is emitted directly and adds
                // no table entry.
                if (oldCode == nullCode) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code equal to the next free slot is not in the table yet. Its string is the
                // previous string plus that string's first index.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                // Walking the prefix chain pushes indices in reverse, and popping restores their
                // order.
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                // Add a new string to the string table,
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // Codes widen when the next free code reaches a power of two. With codeSize 9
                // (mask 511), available 512 gives codeSize 10 and mask 511+512=1023. The cap keeps
                // the width at 12 bits.
                if (((available & codeMask) == 0) && (available < MAX_STACK_SIZE)) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            // Pop a pixel off the pixel stack.
            top--;
            indexBuffer[pixels++] = pixelStack[top];
        }
        // Pixels the stream never supplied become index 0.
        for (int i = pixels; i < imagePixels; i++) {
            indexBuffer[i] = 0; // clear missing pixels
        }
    }

    /**
     * Returns true if an error was encountered during reading/decoding
     */
    private boolean hasError() {
        return status != STATUS_OK;
    }

    /**
     * Initializes or re-initializes reader
     */
    private void reset() {
        // Called at the start of every read, so frames and color tables from an earlier stream are
        // dropped.
        status = STATUS_OK;
        frameCount = 0;
        frames = new ArrayList<GifFrame>();
        globalColorTable = null;
        localColorTable = null;
        previousFrame = null;
        previousDisposal = 0;
        disposal = 0;
        hasTransparency = false;
        delay = 0;
    }

    /**
     * Builds a full-screen pixel array. It starts from the previous frame as its disposal code
     * directs, then overlays this frame. Color 0 marks transparency, so those pixels keep what
     * lies underneath.
     */
    private void renderFrame() {
        // expose destination image's pixels as int array
        int[] dest = new int[screenWidth * screenHeight];
        // fill in starting image contents based on last image's dispose code
        if (previousDisposal > 0) {
            // Restore-to-previous uses the frame before the last one. frameCount already includes
            // the current frame, so when rendering the 4th frame n is 2 and frame index 1 is used.
            // With fewer than three frames the canvas starts empty.
            if (previousDisposal == 3) {
                // use image before last
                int n = frameCount - 2;
                if (n > 0) {
                    previousFrame = getFrame(n - 1);
                } else {
                    previousFrame = null;
                }
            }

            // With no previous frame, dest stays all zero, that is fully transparent.
            if (previousFrame != null) {
                previousFrame.getPixels(dest, 0, screenWidth, 0, 0, screenWidth, screenHeight);
                // copy pixels
                if (previousDisposal == 2) {
                    // fill last image rect area with background color
                    int color = 0;
                    // The cleared area is transparent when this frame has a transparent color,
                    // otherwise the previous background color.
                    if (!hasTransparency) {
                        color = previousBackgroundColor;
                    }

                    // The cleared rectangle is clipped to the screen horizontally; rows outside
                    // the screen are skipped.
                    int left = Math.max(previousFrameLeft, 0);
                    int right = Math.min(previousFrameLeft + previousFrameWidth, screenWidth);
                    for (int y = 0; y < previousFrameHeight; y++) {
                        int row = previousFrameTop + y;
                        if (row < 0 || row >= screenHeight) {
                            continue;
                        }
                        int n1 = row * screenWidth + left;
                        int n2 = row * screenWidth + right;
                        for (int i = n1; i < n2; i++) {
                            dest[i] = color;
                        }
                    }
                }
            }
        }

        // copy each source line to the appropriate place in the destination
        int pass = 1;
        int inc = 8;
        int iline = 0;
        for (int i = 0; i < frameHeight; i++) {
            int line = i;
            if (interlaced) {
                if (iline >= frameHeight) {
                    pass++;
                    switch (pass) {
                        case 2:
                            iline = 4;
                            break;
                        case 3:
                            iline = 2;
                            inc = 4;
                            break;
                        case 4:
                            iline = 1;
                            inc = 2;
                            break;
                        default:
                            break;
                    }
                }
                line = iline;
                iline += inc;
            }
            line += frameTop;
            if (line < screenHeight) {
                int k = line * screenWidth;
                int dx = k + frameLeft; // start of line in dest
                int dlim = dx + frameWidth; // end of dest line
                // Clips the row at the right edge of the screen.
                if ((k + screenWidth) < dlim) {
                    dlim = k + screenWidth; // past dest edge
                }
                int sx = i * frameWidth; // start of line in source
                while (dx < dlim) {
                    // map color and insert in destination
                    int index = (indexBuffer[sx++]) & 0xff;
                    int c = activeColorTable[index];
                    if (c != 0) {
                        dest[dx] = c;
                    }
                    dx++;
                }
            }
        }
        // ARGB_4444 keeps 4 bits per channel, so colors are quantized.
        frameImage = Bitmap.createBitmap(dest, screenWidth, screenHeight,
                Bitmap.Config.ARGB_4444);
    }

    private Bitmap getFrame(int n) {
        // Returns null for any index outside 0..frameCount-1.
        return (n >= 0 && n < frameCount) ? frames.get(n).getBitmap() : null;
    }

    /**
     * Reads GIF image from stream
     *
     * @param is containing GIF file.
     * @return read status code (0 = no errors)
     */
    public int read(InputStream is) {
        // Returns the status code. A null stream gives STATUS_OPEN_ERROR. A non-null stream is
        // always closed, even after a format error.
        reset();
        if (is != null) {
            inputStream = is;
            readHeader();

            if (!hasError()) {
                readContents();
                if (frameCount < 0) {
                    status = STATUS_FORMAT_ERROR;
                }
            }

            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            status = STATUS_OPEN_ERROR;
        }
        return status;
    }

    /**
     * Reads next 8-bit value
     */
    private int readByte() {
        // Returns -1 at end of stream. If the read throws, it returns 0 and sets a format error.
        int curByte = 0;
        try {
            curByte = inputStream.read();
        } catch (Exception e) {
            status = STATUS_FORMAT_ERROR;
        }
        return curByte;
    }

    /**
     * Reads next variable length block from input.
     *
     * @return number of bytes stored in "buffer"
     */
    private int readBlock() {
        // The length byte is at most 255, so the data always fits the 256-byte block. A short read
        // sets a format error, and the count actually read is returned.
        blockSize = readByte();
        int n = 0;
        if (blockSize > 0) {
            try {
                int count = 0;
                while (n < blockSize) {
                    count = inputStream.read(block, n, blockSize - n);
                    if (count == -1) {
                        break;
                    }
                    n += count;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (n < blockSize) {
                status = STATUS_FORMAT_ERROR;
            }
        }
        return n;
    }


    private int[] readColorTable(int ncolors) {
        // Every byte must be delivered before end of stream, otherwise this is a format error and
        // null is returned.
        int nbytes = 3 * ncolors;
        int[] tab = null;
        byte[] c = new byte[nbytes];
        int n = 0;
        try {
            int count = 0;
            while (n < nbytes) {
                count = inputStream.read(c, n, nbytes - n);
                if (count == -1) {
                    break;
                }
                n += count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (n < nbytes) {
            status = STATUS_FORMAT_ERROR;
        } else {
            // Any byte index stays in bounds because the table is always 256 long. Entries past
            // ncolors stay 0, which is the transparent marker.
            tab = new int[256]; // max size to avoid bounds checks
            int i = 0;
            int j = 0;
            while (i < ncolors) {
                int r = (c[j++]) & 0xff;
                int g = (c[j++]) & 0xff;
                int b = (c[j++]) & 0xff;
                // Stores opaque ARGB, so bytes 0x12,0x34,0x56 become 0xFF123456.
                tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return tab;
    }

    /**
     * Main file parser. Reads GIF content blocks.
     */
    private void readContents() {
        // read GIF file content blocks
        boolean done = false;
        // Stops at the terminator, on any error, or once readByte returns -1 at end of stream,
        // since that falls to the default branch.
        while (!(done || hasError())) {
            int code = readByte();
            switch (code) {

                case 0x2C: // image separator
                    readFrame();
                    break;

                case 0x21: // extension
                    code = readByte();
                    switch (code) {
                        case 0xf9: // graphics control extension
                            readGraphicControl();
                            break;

                        case 0xff: // application extension
                            // The first sub-block holds the 11-byte application identifier.
                            readBlock();
                            String app = "";
                            for (int i = 0; i < 11; i++) {
                                app += (char) block[i];
                            }
                            if (app.equals("NETSCAPE2.0")) {
                                readNetscapeExtension();
                            } else {
                                skip(); // don't care
                            }
                            break;

                        default: // uninteresting extension
                            skip();
                    }
                    break;

                case 0x3b: // terminator
                    done = true;
                    break;

                case 0x00: // bad byte, but keep going and see what happens
                    break;

                default:
                    status = STATUS_FORMAT_ERROR;
            }
        }
    }

    /**
     * Reads Graphics Control Extension values
     */
    private void readGraphicControl() {
        readByte(); // block size
        int packed = readByte(); // packed fields
        // Disposal is taken from bits 2-4. Code 0 is mapped to 1, so both mean leave in place.
        disposal = (packed & 0x1c) >> 2; // disposal method
        if (disposal == 0) {
            disposal = 1;
        }
        // elimiate 0
        hasTransparency = (packed & 1) != 0;
        // Delay is stored in hundredths of a second, so 5 becomes 50 ms. These values apply to the
        // next image and are reset after it.
        delay = readShort() * 10; // delay in milliseconds
        transparentIndex = readByte(); // transparent color index
        readByte(); // block terminator
    }

    /**
     * Reads GIF file header information.
     */
    private void readHeader() {
        String id = "";
        for (int i = 0; i < 6; i++) {
            id += (char) readByte();
        }
        // Only the "GIF" prefix is checked; the version bytes are ignored.
        if (!id.startsWith("GIF")) {
            status = STATUS_FORMAT_ERROR;
            return;
        }
        readLogicalScreen();

        if (hasGlobalColorTable && !hasError()) {
            // read global color tablecolors
            globalColorTable = readColorTable(globalColorTableSize);
            // The background color is only taken when the index falls inside the table.
            if (globalColorTable != null && backgroundIndex >= 0
                    && backgroundIndex < globalColorTable.length) {
                backgroundColor = globalColorTable[backgroundIndex];
            }
        }
    }

    private void readFrame() {
        frameLeft = readShort(); // (sub)image position & size
        frameTop = readShort();
        frameWidth = readShort();
        frameHeight = readShort();
        int packed = readByte();
        hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
        // interlace
        interlaced = (packed & 0x40) != 0;

        // A size field n means 2^(n+1) entries: 7 gives 256 and 0 gives 2.
        localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

        if (hasLocalColorTable) {
            // read table
            localColorTable = readColorTable(localColorTableSize);
            activeColorTable = localColorTable;
        } else {
            activeColorTable = globalColorTable;
            // When the global table is used and the background index is the transparent one, the
            // background is treated as transparent.
            if (backgroundIndex == transparentIndex) {
                backgroundColor = 0;
            }
        }
        int save = 0;
        if (activeColorTable == null) {
            status = STATUS_FORMAT_ERROR; // no color table defined
        }

        // readShort returns negative values when the stream ends early; those are rejected here.
        if (frameLeft < 0 || frameTop < 0 || frameWidth < 0 || frameHeight < 0
                || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }

        if (hasTransparency && (transparentIndex < 0 || transparentIndex >= 256)) {
            status = STATUS_FORMAT_ERROR;
        }

        if (hasError()) {
            return;
        }

        // The transparent entry is set to 0 only while this frame decodes and renders. Tables are
        // shared across frames, so it is restored below.
        if (hasTransparency) {
            save = activeColorTable[transparentIndex];
            activeColorTable[transparentIndex] = 0; // set transparent color if
            // specified
        }

        decodeLzw();
        // Consumes the remaining data sub-blocks and the terminator, so the next readByte lands on
        // a block introducer.
        skip();

        if (hasError()) {
            return;
        }
        // Must be incremented before renderFrame, which uses frameCount to find the frame for
        // restore-to-previous.
        frameCount++;

        frameImage = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ALPHA_8); // create new image to receive frame data

        renderFrame();

        GifFrame frame = new GifFrame(frameImage, delay);
        frames.add(frame); // add image to frame list

        if (hasTransparency) {
            activeColorTable[transparentIndex] = save;
        }
        // The just-rendered frame becomes the base for the next frame's disposal.
        saveFrameState();
    }

    /**
     * Reads Logical Screen Descriptor
     */
    private void readLogicalScreen() {
        screenWidth = readShort(); // width
        screenHeight = readShort(); // height
        // The screen area sizes the pixel array in renderFrame, so non-positive or overflowing
        // sizes are rejected.
        if (screenWidth <= 0 || screenHeight <= 0
                || (long) screenWidth * screenHeight > Integer.MAX_VALUE) {
            status = STATUS_FORMAT_ERROR;
        }
        int packed = readByte();
        hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
        // 2-4 : color resolution
        // 5 : gct sort flag
        globalColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);

        backgroundIndex = readByte(); // background color index
        aspectRatio = readByte(); // pixel aspect ratio
    }

    private void readNetscapeExtension() {
        do {
            readBlock();
            // Sub-block id 1 carries a 16-bit LSB-first loop count, so bytes 1,0x03,0x00 give 3.
            // Reading continues until a zero-length block.
            if (block[0] == 1) {
                // loop count sub-block
                int b1 = block[1] & 0xff;
                int b2 = block[2] & 0xff;
                loopCount = (b2 << 8) | b1;
            }
        } while ((blockSize > 0) && !hasError());
    }

    /**
     * Reads next 16-bit value, LSB first
     */
    private int readShort() {
        // read 16-bit value, LSB first
        return readByte() | (readByte() << 8);
    }

    /**
     * 保存当前GIF帧信息
     */
    private void saveFrameState() {
        previousDisposal = disposal;
        previousFrameLeft = frameLeft;
        previousFrameTop = frameTop;
        previousFrameWidth = frameWidth;
        previousFrameHeight = frameHeight;
        previousFrame = frameImage;
        previousBackgroundColor = backgroundColor;

        // Clears the graphic control values so a frame without its own control block gets the
        // defaults.
        disposal = 0;
        hasTransparency = false;
        delay = 0;
        localColorTable = null;
    }

    /**
     * Skips variable length blocks up to and including next zero length block.
     */
    private void skip() {
        do {
            readBlock();
        } while (blockSize > 0 && !hasError());
    }

    public List<GifFrame> getFrames() {
        return frames;
    }
}
