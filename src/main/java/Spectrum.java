import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Fits;
import nom.tam.fits.Header;
import nom.tam.fits.ImageHDU;

/**
 * Loads a spectrum or image from a FITS, raw, PPM or toolkit-readable file and keeps two forms of
 * it: dataBuffer holds the values as read, imageBuffer holds one byte per pixel for display.
 */
public class Spectrum {

    private WritableRaster raster ;   // Current  display image
    private Info info;                // Info object for the display image

    /**
     * Row 0 of the banks in dataBuffer is the bottom line of the picture, while imageBuffer and
     * the raster run from the top line down.
     */
    private DataBuffer dataBuffer=null;  // Originally read image
    private DataBufferByte imageBuffer=null;           // data buffer converted to one Byte per pixel
    private int currentMinVal = 255;         // Min and Max values in the display image
    private int currentMaxVal = 0;
    /**
     * Used by scaleShortBuffer, scaleDoubleBuffer and background, so a raw value of 15000 shows as
     * 100.
     */
    private float scaleFactorShort = 150.0f;  // default scaling is x/150
    private boolean allowRescale = false;     // only enable rescaling for image if conversion was required

    /** Read fits image */
    public void ReadFits (String name) {
        try {
            Fits f = new Fits(name);
            // The first HDU is cast to ImageHDU; if it is any other kind, the ClassCastException
            // is caught at the end and nothing gets set.
            ImageHDU h= (ImageHDU)f.readHDU();

            // obtain header and data
            Header hdr=h.getHeader();

            info = new Info(hdr);      // Read header into Info object

            // The sign is dropped, so a BITPIX of -64 (IEEE double) also reads as 64. Any other
            // depth leaves imageBuffer null, and creating the raster then fails into the outer
            // catch.
            switch (Math.abs(info.bitsPerPixel)) {
                case 8:
                    readByteImage(h);
                    break;
                case 16:
                    readShortImage(h);
                    break;
                case 64:
                    readDoubleImage(h);
                    break;
                default:
                    break;
            }
            BinaryTableHDU binTab = null;

            // we look for an extension table...
            try{
                // A second HDU that is missing or not a binary table ends up in the catch below,
                // which builds axes from the header.
                binTab = (BinaryTableHDU) f.readHDU();
                info.readAxes(binTab);
            }

            catch (Exception e){  // No extension table, try to construct something from header
                info.createAxes();
            }

            // we don't need the fit anymore
            f.close();
            f=null;
            // create the writable raster
            raster = Raster.createPackedRaster (imageBuffer,
                    info.width, info.height, info.bitsPerImagePixel, null);
        }
        catch (Exception efits){
            // A failed read is only printed, so raster, info or the buffers may stay null.
            System.out.println ("Spectrum.ReadFits: "+efits);
        }
    }

    /** constructor */
    public Spectrum (String name) {

        // first garbage collect to have as much memory as possible
        Runtime.getRuntime().gc();

        // test for a fits file by checking if the filename contains a "fit"
        if (name.indexOf("fit") != -1) ReadFits (name);
        else {
            try {
                //open file
                InputStream fin;
                // The test is only on the name: any name containing "gz" is read through GZIP.
                if (name.indexOf("gz") != -1)
                    fin= new GZIPInputStream(new FileInputStream(name));
                else
                    fin = new FileInputStream (name);

                // A first byte of 0xff marks the raw format. This byte is consumed here, so
                // readRAWImage fills h[0] itself.
                int magic_number=fin.read();
                if (magic_number == 255) {   // then it is a raw file
                    try {readRAWImage(fin);}
                    catch(IllegalAccessException ae) {
                        // When the header does not describe 2-byte events and a positive height,
                        // the toolkit loaders get the file instead.
                        readToolkitImage(name);
                    }
                }
                else{  // we close and check for other formats
                    fin.close();
                    // The stream is reopened because the first byte has already been read. This
                    // file is not gunzipped even when the name contains "gz".
                    fin = new FileInputStream (name);
                    BufferedReader br=new BufferedReader (new InputStreamReader (fin));
                    String magic_string = br.readLine();
                    // readLine returns null for an empty file, and the resulting
                    // NullPointerException is caught below.
                    if (magic_string.equals("P3")) readPPMImage(br);
                    else readToolkitImage(name);
                }
                // close the stream
                fin.close();
                fin=null;   // garbage collect (informs Java that feel free to garbage collect now)
            }
            catch (Exception e) {
                System.out.println ("There is a problem: "+e);
                // Returning here skips setDataBuffer, so a failed load leaves info as it was,
                // possibly null.
                return;     // an exception occured; get out of here
            }
        }
        // hand the originally read data buffer to the info object
        if (info != null) info.setDataBuffer(dataBuffer);
    }

    /** return the i-th 16-bit little-endian word of the header (starting from 0 !!)  */
    int getHeaderInt(byte[] h, int i) {
        // Word i takes bytes 2i (low) and 2i+1 (high); bytes 0x34,0x12 give 0x1234 = 4660.
        return  unsignedByteToInt(h[2*i+1])*256 +
                unsignedByteToInt(h[2*i]);
    }


    /** reads a raw image
     * The file starts with a 96 byte header made of 16-bit little-endian words,
     * the first byte being the tag 0xff.
     * Words used here:
     (3-5)   date of obs (year, month, day)
     (6-8)   time of obs (hour, minute, second)
     (10)    number of bytes per event
     (14)    number of channels
     (15)    width
     (16)    npersec
     (44)    observation code (44 for spectra)
     * The data follow with 2 bytes per channel, one column after the other.
     */
    void readRAWImage(InputStream fin) throws IllegalAccessException {
        // Data past this many bytes is ignored. At 2 bytes per channel and 200 channels this
        // allows 47500 columns.
        int MAXBUF=19000000;  // maximum number of bytes to read
        byte []h=new byte [96]; // header is exactly 96bytes
        int i,j;                // indices
        int len;                // variable to count data while reading
        int width,height;       // image dimensions
        int year,month,day,hour,minute,second;
        int numBytePerEvent;
        int obscode;
        int npersec;

        try{

            h[0]=(byte)0xff;           // if we got here header already starts ff...so let's not read it again
            // A short read is not checked, so any header bytes not filled stay zero.
            fin.read(h,1,95);
            year = getHeaderInt(h,3);
            month = getHeaderInt(h,4);
            day = getHeaderInt(h,5);
            hour = getHeaderInt(h,6);
            minute = getHeaderInt (h,7);
            second = getHeaderInt(h,8);
            numBytePerEvent = getHeaderInt(h,10);
            height = getHeaderInt(h,14);
            width = getHeaderInt(h,15);    // typically ignored
            npersec=getHeaderInt(h,16);
            obscode=getHeaderInt(h,44);    // 44 for spectra

            i = 0; len = 0;
            byte tmpbuf[] = new byte[8192];
            byte buf[];

            // we expect 2 bytes per pixel column (spectra) for the moment
            if (numBytePerEvent != 2) throw new IllegalAccessException("Not a raw file");
            // This also prevents a division by zero when width is computed below.
            if (height <= 0) throw new IllegalAccessException("Not a raw file");
            // a value of 16 is taken as 2000
            if (npersec == 16) npersec=2000;

            buf = new byte[MAXBUF];

            // The file's width word is not used; the width is whatever data arrived, capped by
            // MAXBUF.
            while ( i < MAXBUF && (len = fin.read(tmpbuf, 0, Math.min(tmpbuf.length, MAXBUF - i))) > 0) {
                System.arraycopy(tmpbuf, 0, buf, i, len);
                i += len;
            }

            // Integer division drops an incomplete last column. For 200 channels and 80000 bytes
            // read, width is 80000/(200*2) = 200.
            width = i / (height * numBytePerEvent);
            info = new Info (width,height,8,npersec);
            // Do a first partial assembly of the header
            info.setContent(obscode);
            info.setTimeObs(hour,minute,second);
            info.setTimeEnd(hour,minute,second);
            info.setDate(year,month,day);
            info.setAxisUnit2("channel");    // there is no real info available concerning the vertical axes
            // so we use "channel" instead of some homemade stuff

            byte[] img=null;
            if (obscode==44) {
                byte [][] kern=new byte[height][width];
                for (i = 0; i < width; i++){
                    for (j = 0; j < height; j++){
                        // For spectra only the high byte of each 2-byte sample is kept. Channel j
                        // of column i is stored at row height-j-1, so channel 0 ends up in the
                        // last row.
                        kern[height-j-1][i]=buf[i*2*height+2*j+1];
                    }
                }
                // create an appropriate buffer for the image
                img=new byte[ width*height];
                // copy the data
                copyByteBuffer(kern,img);
                // The kern rows become the banks of dataBuffer. In kern order, row 0 is channel
                // height-1.
                dataBuffer= new DataBufferByte (kern, kern[0].length);
            }// end of spectra

            else  // otherwise assume it's an image which we convert to byte
            {
                short [][] kern=new short[height][width];
                for (i = 0; i < width; i++){
                    for (j = 0; j < height; j++){
                        int base=2*i*height+2*j;
                        // Little-endian 16-bit sample; values from 32768 up wrap to negative
                        // shorts, and scaleShortBuffer adds 32768 to them.
                        kern[height-j-1][i]=(short)(256*unsignedByteToInt(buf[base+1])+unsignedByteToInt(buf[base]));
                    }
                }
                // create an appropriate buffer for the image
                img=new byte[ width*height];
                // copy the data
                scaleShortBuffer(kern, scaleFactorShort, img);
                dataBuffer= new DataBufferShort (kern, kern[0].length);
            }

            // Every reader leaves imageBuffer as width*height bytes, one byte per pixel, which is
            // what the packed raster expects.
            imageBuffer= new DataBufferByte (img, img.length);

            // then create some axes info
            info.createAxes();

            raster = Raster.createPackedRaster (imageBuffer,
                    info.width, info.height, info.bitsPerImagePixel, null);

        }    // end of try
        catch (IOException e) {
            System.out.println("Houston, we have a problem: "+e);
            return;
        }
    }  // end of rawimage


    /** reads a PPM file */
    void readPPMImage(BufferedReader br)  {
        int width, height;
        // read the size
        try {
            String size = br.readLine();
            // The size line must be "width height" with a single space between. Any parse failure
            // gives a 0x0 image, and kern[0] below then throws.
            int ind=size.indexOf(' ');
            width = Integer.parseInt(size.substring(0,ind));
            height = Integer.parseInt(size.substring(ind+1));
        }
        catch (Exception e) {
            width=0; height=0;
        }

        // create an appropriate byte memory for the image (one byte per pixel)
        byte [][] kern=new byte[height][width];
        byte []img=new byte[ width*height];

        // read the values
        try {
            // readLine returns only one line, so this assumes the maxval sits on a line of its
            // own.
            Integer.parseInt(br.readLine());   // maximum value, not used
            StringTokenizer st = new StringTokenizer (br.readLine(), " ");

            for (int i = 0; i < height; i++){
                for (int j = 0; j < width; j++){
                    // Tokens may continue over several lines; a pixel split across two lines makes
                    // nextToken throw.
                    if ( !st.hasMoreTokens()) st = new StringTokenizer (br.readLine(), " ");
                    short valR=Short.parseShort(st.nextToken());
                    short valG=Short.parseShort(st.nextToken());
                    short valB=Short.parseShort(st.nextToken());

                    // The grey value is |RGB|/3, so 255,255,255 gives 441/3 = 147. Pixels come in
                    // top-first and are stored bottom-first.
                    kern[height-1-i][j] = (byte) (((int)Math.sqrt(valR*valR+valG*valG+valB*valB)/3)&0xff);
                }
            }
        }// end of try
        catch (Exception e) {}

        copyByteBuffer(kern,img);
        dataBuffer= new DataBufferByte (kern, kern[0].length);
        imageBuffer= new DataBufferByte(img,img.length);

        // create a first gross Info object
        info = new Info (width,height, 8, 1);
        // then create some axes info
        info.createAxes();
        info.setContent("PPM image");
        info.setAxisUnit2("");
        // For a value of 3600 the unit is not shown in the code.
        info.setCdelt1(3600.0);  // fake cdelt1 in order display to work

        raster = Raster.createPackedRaster (imageBuffer,
                info.width, info.height, info.bitsPerImagePixel, null);
    }


    /** read the image from the toolkit  (GIF, JPEG, ...)*/
    void readToolkitImage(String name) {
        try {
            Image image = Toolkit.getDefaultToolkit().getImage(name);
            // MediaTracker needs a Component; TrackerComponent only provides one.
            final Component sComponent = new TrackerComponent(this);
            final MediaTracker sTracker = new MediaTracker(sComponent);
            final int id = 1;
            sTracker.addImage(image, id);
            try {
                // Blocks until loading finishes. An interrupt or a load error returns with no
                // image state set.
                sTracker.waitForID(id);
            } catch(final InterruptedException ie) {
                return;
            }
            if (sTracker.isErrorID(id))
                return;

            int width  = image.getWidth(null);
            int height = image.getHeight(null);

            // create a writable image
            BufferedImage bufferedImage = new BufferedImage (width,height,BufferedImage.TYPE_BYTE_GRAY) ;
            Graphics2D g2 = bufferedImage.createGraphics();
            // copy it
            g2.drawImage(image, null, null);
            // get the data buffer
            imageBuffer = (DataBufferByte) bufferedImage.getData().getDataBuffer();

            // convert back to a 2-d image
            byte [] img=imageBuffer.getBankData()[0];
            byte [][]kern =new byte[height][width];
            for (int j=0;j<height;j++)
                System.arraycopy(img,j*width,kern[height-1-j],0,width);


            dataBuffer= new DataBufferByte (kern, kern[0].length);

            // now, we are ready to go
            info = new Info (width,height, 8, 1);
            // then create some axes info
            info.createAxes();
            info.setContent("Toolkit Image Type");
            info.setAxisUnit2("");
            info.setCdelt1(3600.0);  // fake cdelt1 to kick display into drawing

            raster = Raster.createPackedRaster (imageBuffer,
                    info.width, info.height, info.bitsPerImagePixel, null);

        }
        catch (Exception ae) {
            System.out.println ("huch... major problem reading the file");
            System.out.println (ae);
        }
    }

    /** read the image as a byte buffer */
    void readByteImage(ImageHDU h) {
        byte[][] kern=(byte[][])h.getKernel();
        int width    = kern[0].length;
        int height   = kern.length;

        byte[] img=new byte[width*height];
        for (int i = 0; i<kern.length; i++){
            // FITS rows start at the bottom, so kern row i becomes display line height-1-i.
            System.arraycopy(kern[i],0,img,(kern.length-(i+1))*width,width);
        }
        dataBuffer= new DataBufferByte (kern, kern[0].length);
        imageBuffer= new DataBufferByte (img, img.length);
    }

    /** read the image as unsigned short buffer */
    void readShortImage(ImageHDU h) {
        try {
            short[][] kern=(short[][])h.getKernel();
            int width    = kern[0].length;
            int height   = kern.length;

            byte[] img=new byte[width*height];

            // scaleShortBuffer also does the bottom-to-top flip into img.
            scaleShortBuffer(kern, scaleFactorShort,img);

            dataBuffer= new DataBufferShort (kern, kern[0].length);
            imageBuffer= new DataBufferByte (img, img.length);
        }	catch (Exception e) {}
    }

    /** read the image as a double buffer */
    void readDoubleImage(ImageHDU h) {
        try {
            double[][] kern=(double[][])h.getKernel();
            int width    = kern[0].length;
            int height   = kern.length;

            // create a maximum sized array
            byte[] img=new byte[width*height];

            // The short scale factor is also used as the divisor for double data.
            scaleDoubleBuffer(kern, scaleFactorShort, img);

            dataBuffer= new DataBufferDouble( kern, kern[0].length);
            imageBuffer= new DataBufferByte (img, img.length);
        }	catch (Exception e) {}
    }


    /** return the current displayed image */
    public WritableRaster getRaster()    { return raster;}

    /**  return the current info object associated with the current image */
    public Info getInfo()   { return info;}

    /** return an int array containing a lightcurve centered on a click point (x,y) */
    public byte[] getLightcurve (int x, int y, int width) {
        byte [] buf=imageBuffer.getData();
        int h=raster.getHeight();
        int w=raster.getWidth();
        byte[] res = new byte[width];
        // Only y is clamped. x+width past the row end reads into the next line, or off the buffer
        // at the last one.
        if (y >= h) y = h-1;
        for (int i = 0; i<width; i++)
            res[i] = buf[y*w+x+i];
        return res;
    }

    /** return an int array containing a spectrum centered on a click point (x,y) */
    public byte[] getSpectrum (int x, int y, int height) {
        byte [] buf=imageBuffer.getData();
        int h=raster.getHeight();
        int w=raster.getWidth();
        byte[] res = new byte[height];
        // Only x is clamped; y+height must not go past h.
        if (x >= w) x = w-1;
        for (int i = 0; i<height; i++)
            res[i] = buf[(y+i)*w+x];
        return res;
    }


    /**  scales a short byte buffer to integer image ( (x+32768)/scale )*/
    public void scaleShortBuffer(short[][] buf, float scale, byte[] im) {
        int width = buf[0].length;
        int height = buf.length;
        int ti;
        float f;
        for (int j=0; j <width; j++) {
            for (int i=0; i < height; i++) {
                // Adds 32768 so the range runs from 0 to 65535; -32768 maps to 0. With scale 150,
                // 65535 gives 436, and casting to byte keeps only the low 8 bits, so it wraps to
                // 180 instead of saturating.
                ti=(buf[i][j]+32768)&0xffff;
                f = ti / scale;
                // Source row i goes to output line height-1-i.
                im[(height-(i+1))*width+j] = (byte)(f);
            }
        }
        // From here on rescaleImage can rebuild the display from dataBuffer.
        allowRescale=true;
    }

    /**  scales a double byte buffer to integer image (/scale)*/
    public void scaleDoubleBuffer(double[][] buf, double scale, byte[] im) {
        int width = buf[0].length;
        int height = buf.length;
        double f;
        for (int j=0; j <width; j++) {
            for (int i=0; i < height; i++) {
                f = buf[i][j]/scale;
                // Negative values or values above 255*scale wrap when cast to byte.
                im[(height-(i+1))*width+j] = (byte) (f);
            }
        }
        allowRescale=true;
    }

    /** copies a byte buffer to the destination buffer upside down  */
    public void copyByteBuffer(byte[][] buf, byte[] img) {
        int width = buf[0].length;
        int height = buf.length;

        for (int i=0; i < height; i++) {
            // Output line i comes from buf row height-1-i.
            System.arraycopy(buf[height-i-1],0,img,i*width,width);
        }
    }

    /** helper routine to convert to unsigned byte represented into an integer */
    public final int unsignedByteToInt(byte in) {

        return in&0xff;

    }

    /** helper routine to convert to unsigned byte represented into an integer */
    public final int unsignedByteToInt(short in) {

        return in&0xffff;

    }

    /** trivial conversion for int --> unsigned byte  */
    public final byte intToUnsignedByte(int in) {
        // Only the top is clamped. Callers pass non-negative values.
        if (in > 255 ) in = 255;
        return (byte) (in&0xff);
    }


    /** computes the extremas in a region of interest (roi) */
    public void computeExtrema(Rectangle roi) {
        byte [] buf=imageBuffer.getData();
        int h=raster.getHeight();
        int w=raster.getWidth();
        int val=0;
        int base=0;
        currentMinVal=255;
        currentMaxVal=0;
        // roi must lie inside the raster. An empty roi leaves min 255 and max 0.
        for (int j=roi.y;j<roi.y+roi.height;j++) {
            base=j*w;
            for (int i=roi.x;i<roi.x+roi.width;i++) {
                val = unsignedByteToInt(buf[base+i]);
                if (val < currentMinVal) currentMinVal = val;
                if (val > currentMaxVal) currentMaxVal = val;
            }
        }
    }

    /** return the current lower limit */
    public int getMinValue() {return currentMinVal;}

    /** return the current upper limit */
    public int getMaxValue() {return currentMaxVal;}

    /** returns if image has been rescaled from a short array (to know if we can rescale it again) */
    public boolean allowRescale() {return allowRescale;}

    /** return the scale factor for shorts */
    public float getScaleFactorShort() {return scaleFactorShort;}

    /** set the scale factor for shorts */
    public void setScaleFactorShort(float s) { scaleFactorShort=s;}

    /** shift a channel to a certain position */
    public void shiftChannel (int c) {
        int h=raster.getHeight();
        int w=raster.getWidth();
        // Moves channel c to the last line and shifts the lines below it up by one; for the last
        // line there is nothing to move.
        if (c == h-1) return;    // nothing to do ?
        byte [] buf=imageBuffer.getData();
        // copies the channel into a temp buffer
        byte [] tmp = new byte[w];
        System.arraycopy(buf,c*w,tmp,0,w);
        // move the block of lines up-ward
        System.arraycopy(buf,(c+1)*w,buf,c*w,(h-c-1)*w);
        // and replace the channel
        System.arraycopy(tmp,0,buf,(h-1)*w,w);
        // set the new buffer
        imageBuffer= new DataBufferByte (buf, buf.length);
        raster = Raster.createPackedRaster (imageBuffer,
                info.width, info.height, info.bitsPerImagePixel, null);
        // adjust the info object
        info.shiftChannel(c);
    }

    /** fast rescaling of the image */
    public void rescaleImage() {
        // get the buffer for the raw data
        switch(dataBuffer.getDataType()) {
            case DataBuffer.TYPE_SHORT:
                short [][] buf = ((DataBufferShort)dataBuffer).getBankData();
                byte [] img=imageBuffer.getData();
                // Recomputes the display in place from the original values using the current
                // scaleFactorShort, which undoes background, integrate and shiftChannel on the
                // display.
                scaleShortBuffer(buf, scaleFactorShort,img);
                imageBuffer= new DataBufferByte(img, img.length);
                raster = Raster.createPackedRaster (imageBuffer,
                        info.width, info.height, info.bitsPerImagePixel, null);
                break;
            case DataBuffer.TYPE_DOUBLE:
                double [][] buf2 = ((DataBufferDouble)dataBuffer).getBankData();
                byte [] img2=imageBuffer.getData();
                scaleDoubleBuffer(buf2, scaleFactorShort,img2);
                imageBuffer= new DataBufferByte(img2, img2.length);
                raster = Raster.createPackedRaster (imageBuffer,
                        info.width, info.height, info.bitsPerImagePixel, null);
                break;
            // Byte images cannot be rescaled; allowRescale reports that in advance.
            default:   // no rescaling allowed
        }
    }

    /** determine background by averaging pixels in roi for lines individually and substract */
    public void background(Rectangle roi) {
        byte [] buf=imageBuffer.getData();
        int h=raster.getHeight();
        int w=raster.getWidth();
        double []a1;
        short  []a2;
        byte   []a3;
        int base=0;

        if (dataBuffer.getDataType() == DataBuffer.TYPE_DOUBLE) {
            // compute mean for each line individually
            for (int j=0;j<h;j++) {
                base=j*w;
                double sum=0.0;
                // Display line j matches bank h-j-1 of dataBuffer. This holds for images that have
                // not been shifted.
                a1=((DataBufferDouble)dataBuffer).getData(h-j-1);
                for (int i=roi.x;i<roi.x+roi.width;i++) {  // compute mean value in region
                    sum+=a1[i];
                }
                // A roi of zero width divides by zero; for doubles that gives NaN or infinity
                // instead of an exception.
                double mean = sum/roi.width;
                // substract that mean from each line and set the result to the raster
                for (int i=0;i<w;i++) {
                    double tmp=a1[i]-mean;
                    // Values at or below the line mean show as 0, and values above are scaled and
                    // capped at 255.
                    buf[base+i] = intToUnsignedByte(tmp > 0 ? (int)Math.round(tmp / scaleFactorShort) : 0);
                }
            }
        } // end double
        else {
            if (dataBuffer.getDataType() == DataBuffer.TYPE_SHORT) {
                // compute mean for each line individually
                for (int j=0;j<h;j++) {
                    base=j*w;
                    long sum=0;
                    a2=((DataBufferShort)dataBuffer).getData(h-j-1);
                    for (int i=roi.x;i<roi.x+roi.width;i++) {  // compute mean value in region
                        sum+=a2[i];
                    }
                    // The mean is rounded; a roi of zero width gives NaN here, which the int cast
                    // turns into 0.
                    int mean = (int)Math.round((double)sum/roi.width);
                    // substract that mean from each line and set the result to the raster
                    for (int i=0;i<w;i++) {
                        // Signed shorts, so this uses the raw value without the +32768 offset that
                        // scaleShortBuffer adds.
                        int tmp=a2[i]-mean;
                        buf[base+i] = intToUnsignedByte(tmp > 0 ? (int)(tmp / scaleFactorShort) : 0);
                    }
                }
            }
            else {  // byte image
                // compute mean for each line individually
                for (int j=0;j<h;j++) {
                    base=j*w;
                    long sum=0;
                    a3=((DataBufferByte)dataBuffer).getData(h-j-1);
                    for (int i=roi.x;i<roi.x+roi.width;i++) {  // compute mean value in region
                        sum+=unsignedByteToInt(a3[i]);
                    }
                    int mean = (int)Math.round((double)sum/roi.width);
                    // substract that mean from each line and set the result to the raster
                    for (int i=0;i<w;i++) {
                        int tmp=unsignedByteToInt(a3[i])-mean;
                        buf[base+i] = intToUnsignedByte(tmp > 0 ? tmp : 0);
                    }
                }
            }
        } // end else double
        imageBuffer= new DataBufferByte (buf, buf.length);
        raster = Raster.createPackedRaster (imageBuffer,
                info.width, info.height, info.bitsPerImagePixel, null);
    }

    /** replaces each block of "window" pixels in a line by its mean value */
    public void integrate(int window) {
        byte [] buf=imageBuffer.getData();
        int h=raster.getHeight();
        int w=raster.getWidth();

        // A window of 0 or 1 would leave the image unchanged.
        if (window < 2) return;
        for (int j=0;j<h;j++) {
            int base=j*w;
            long sum=0;
            int s=0;
            for (int i=0;i<w;i++) {
                sum+=unsignedByteToInt(buf[base+i]);
                // This fires when a block of window pixels is complete. Any partial block left at
                // the end of the line keeps its values.
                if (++s==window) {
                    int mean = (int)Math.round((double)sum/window);
                    // k runs from i-window to i-1, so pixels i-window+1 through i are written,
                    // which is the block just summed.
                    for (int k=i-s;k<i;k++)
                        buf[base+k+1] = intToUnsignedByte(mean);
                    s=0; sum=0;
                }
            }
        }

        imageBuffer= new DataBufferByte (buf, buf.length);
        raster = Raster.createPackedRaster (imageBuffer,
                info.width, info.height, info.bitsPerImagePixel, null);
    }


} // end of Spectrum object
