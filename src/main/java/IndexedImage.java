/**
 * Holds an image as one byte per pixel, each byte an unsigned index into an ARGB palette, and
 * turns indices into colours only when pixels are read or drawn. Drawing converts just the rows
 * inside the vertical clip, three rows at a time, through a static scratch buffer. Scaling samples
 * the index array by nearest neighbour and keeps the same palette. Both getPainter and rotate
 * throw.
 */
public class IndexedImage extends Image2 {

    public int width;

    public int height;

    public byte[] pixels;

    public int[] palette;

    /**
     * Shared by every instance and grown to three rows of the widest image drawn so far.
     */
    public static int[] scratchRow;

    public IndexedImage(int width, int height, int[] palette, byte[] pixels) {

        super(null);

        this.width = width;

        this.height = height;

        this.palette = palette;

        this.pixels = pixels;

        computeTransparency();
    }

    private void computeTransparency() {

        if (palette != null) {

            for (int i = 0; i < palette.length; i++) {

                // The image counts as opaque only if every palette entry has full alpha; a null
                // palette makes it non-opaque.
                if ((palette[i] & 0xff000000)

                != 0xff000000) {

                    setOpaque(false);

                    return;
                }

            }

            setOpaque(true);

        }

        else {

            setOpaque(false);
        }

    }

    public Image2 rotate(int degrees) {

        throw new RuntimeException(

                "The rotate method is not supported by indexed images at the moment");
    }

    public Painter getPainter() {

        throw new RuntimeException("Indexed image objects are immutable");
    }

    public void getRgb(int[] rgb, int offset, int dx, int dy, int dw, int dh) {

        // Copies a dw by dh region starting at (dx, dy); destination rows are packed dw apart,
        // while the source advances a full image width per row.
        int srcIndex = (dy * width) + dx;

        for (int y = 0; y < dh; y++) {

            int offs = y * dw;

            for (int x = 0; x < dw; x++) {

                // Masking with 0xff makes byte values above 127 select entries 128 to 255 instead
                // of going negative.
                int paletteIndex = pixels[srcIndex + x] & 0xff;

                rgb[offset + offs + x] = palette[paletteIndex];
            }

            srcIndex += width;
        }

    }

    public void draw(Painter graphics, Object target, int startx, int starty) {

        if (scratchRow == null) {

            scratchRow = new int[width * 3];

        }

        else if (scratchRow.length < (width * 3)) {

            scratchRow = new int[width * 3];
        }

        int minY = graphics.getClipY();

        int maxY = minY + graphics.getClipHeight();

        int y = 0;

        int endY = height;

        // Only rows inside the vertical clip are converted. From here on, endY holds the end row.
        if (minY > starty) {

            // Example: an image drawn at y 0 with a clip from y 10 that is 21 rows tall has only
            // rows 10 to 30 converted, in batches starting at 10, 13 and so on up to 28.
            y = minY - starty;

        }

        if (maxY < starty + height) {

            endY = maxY - starty;
        }

        // draw the visible rows three at a time
        for (; y < endY; y += 3) {

            int offs = y * width;

            // The last batch shrinks when fewer than three rows are left in the image.
            int batchSize = Math.min(3, height - y);

            int pixCount = width * batchSize;

            for (int i = 0; i < pixCount; i++) {

                int paletteIndex = pixels[i + offs] & 0xff;

                scratchRow[i] = palette[paletteIndex];
            }

            graphics.drawRgb(scratchRow, 0, startx, starty + y,

                    width, batchSize, true);
        }

    }

    public int getWidth() {

        return width;
    }

    public int getHeight() {

        return height;
    }

    public void resize(int width, int height) {

        // Replaces the pixels in place with a scaled copy; the palette is kept.
        pixels = ((IndexedImage) scale(width, height)).pixels;

        this.width = width;

        this.height = height;
    }

    public Image2 scale(int width, int height) {

        int oldWidth = this.width;

        int oldHeight = this.height;

        if (oldWidth == width && oldHeight == height) {

            return this;
        }

        Size input = new Size(width, height);

        getCachedImage(input);

        byte[] newPixels = scaleIndices(pixels, width, height);

        IndexedImage indexedImage = new IndexedImage(width, height,

                palette, newPixels);

        // The new image is cached under the requested size.
        cacheImage(input, indexedImage);

        return indexedImage;
    }

    public final byte[] scaleIndices(byte[] data, int width, int height) {

        int oldWidth = this.width;

        int oldHeight = this.height;

        if (oldWidth == width && oldHeight == height) {

            return data;
        }

        byte newpixels[] = new byte[width * height];

        // 16.16 fixed point nearest-neighbour scaling
        int precision = 16;

        // Example: scaling a 4-wide row to 2 gives u = 131072, a step of 2.0; ru starts half a
        // step in, so source columns 1 and 3 are picked, the second of each pair.
        int v = (oldHeight << precision) / height;

        int u = (oldWidth << precision) / width;

        int rv = v / 2;

        int ru = u / 2;

        for (int x = 0; x < width; x++) {

            int xpos = ru >> precision;

            for (int y = 0; y < height; y++) {

                int ypos = rv >> precision;

                int ix = x + y * width;

                int ix2 = xpos + ypos * oldWidth;

                // Indices outside either array are skipped, leaving that output pixel at 0.
                if (ix >= 0 && ix < newpixels.length

                && ix2 >= 0 && ix2 < data.length) {

                    newpixels[ix] = data[ix2];
                }

                rv += v;
            }

            rv = v / 2;

            ru += u;
        }

        return newpixels;
    }

    public int[] getRgbData() {

        int[] rgb = new int[width * height];

        for (int i = 0; i < rgb.length; i++) {

            int b = pixels[i] & 0xff;

            rgb[i] = palette[b];
        }

        return rgb;
    }
}
