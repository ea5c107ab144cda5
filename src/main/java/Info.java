/*
 * Holds the header values and axis arrays of a spectrogram whose columns are time steps and rows
 * are frequency channels, filled either from a FITS header or from explicit sizes plus setters.
 * Axes come from createAxes (computed from crval/cdelt) or readAxes (read from a binary table),
 * and both end in setAxes, which adds the start time parsed from timeObs to the time axis and
 * reverses the frequency axis, so timeObs must be set before either runs. getTime, getFreq and
 * getFlux then map column and row indices to seconds from 00:00:00, frequency values and pixel
 * values, and getTimeString and timeToString turn seconds into hh:mm:ss text with a five-digit
 * fraction.
 */
import java.awt.image.DataBuffer;

import nom.tam.fits.BinaryTable;
import nom.tam.fits.BinaryTableHDU;
import nom.tam.fits.Header;

public class Info 
{
	/**
	 * Column count; sizes axis1 in createAxes and multiplies cdelt1 in setTimeEnd.
	 */
	public int width; 
	/**
	 * Row count; sizes the frequency axis in createAxes and divides cdelt1 in getPixelTime.
	 */
	public int height; 
	public int bitsPerPixel; 
	public int bitsPerImagePixel=8; 
	/**
	 * Start time as text; setAxes parses it with timeStringToDouble, which reads fixed character
	 * positions, so it must keep the hh:mm:ss layout.
	 */
	public String timeObs;
	public String timeEnd;
	
	public String ctype1;
	public String ctype2;

	public double bzero;
	public double bscale;
	public String bunit;
	public double datamin;
	public double datamax;

	public String date;
	public String content;
	public String origin;
	public String telescop;
	public String instrume;
	public String object;
	public double crval1;
	public double crval2;
	public double crpix1;
	public double crpix2;
	public double cdelt1;
	public double cdelt2;

	public String axisTitle1;
	public String axisTitle2;

	/**
	 * Time axis in seconds from 00:00:00, one entry per column once setAxes has added the start
	 * time; null until createAxes, readAxes or setAxes runs.
	 */
	public double[] axis1;
	/**
	 * Frequency axis, stored in reverse of the array handed to setAxes; indexed by row in getFreq
	 * and reordered by shiftChannel.
	 */
	public double[] axis2;


	public String fluxUnit;
	public String fluxTitle;
	public String axisUnit2;

	String mName;
	String mDate;
	String mCreator;

	/**
	 * Pixel source for getFlux: each bank is one row, with row 0 read from the last bank, and each
	 * element within a bank is one column; while null, getFlux returns 0.
	 */
	DataBuffer dataBuffer;

	public boolean convertFlux; // Whether getFlux converts the raw values
	// Kind of data held in the buffer (one of the CONTENTDATA_* values)
	public int contentData; 
	/**
	 * Instance fields rather than static constants; the Header constructor picks one of them from
	 * BUNIT, INSTRUME and OBJECT, and getFlux branches on it.
	 */
	public int CONTENTDATA_UNKNOWN=0;
	public int CONTENTDATA_FLUX=1;
	public int CONTENTDATA_POLARIZATION=2;
	public int CONTENTDATA_DIGITS=3;
	public int CONTENTDATA_Callisto=4;



	//---------------------------------------------------------------------
	public Info(int w, int h, int b, int npersec) 
	{
		// Starts from the placeholder values of initInfo, then sets the sizes; the cast makes the
		// time step a double division, so h=200 and npersec=800 give cdelt1 = 0.25 instead of the
		// 0 integer division would give.
		initInfo();
		setWidth(w);
		setHeight(h);
		setBitsPerPixel(b);
		setCdelt1((double)h/npersec);// Time step 
	}

	//---------------------------------------------------------------------
	public Info(Header hdr) 
	{   
		// initInfo is not called here, so axis1, axis2 and dataBuffer stay null until set, and
		// keys absent from the header take whatever the header accessors return for them.
		width = hdr.getIntValue("NAXIS1"); 
		height = hdr.getIntValue("NAXIS2"); 
		bitsPerPixel = hdr.getIntValue("BITPIX");
		timeObs = hdr.getStringValue("TIME-OBS");
		timeEnd = hdr.getStringValue("TIME-END");
		ctype1 = hdr.getStringValue("CTYPE1");
		ctype2 = hdr.getStringValue("CTYPE2");
		bzero = hdr.getDoubleValue("BZERO");
		bscale = hdr.getDoubleValue("BSCALE");
		bunit = hdr.getStringValue("BUNIT");
		datamin = hdr.getDoubleValue("DATAMIN");
		datamax = hdr.getDoubleValue("DATAMAX");
		date = hdr.getStringValue("DATE");
		content = hdr.getStringValue("CONTENT");

		origin = hdr.getStringValue("ORIGIN");
		telescop = hdr.getStringValue("TELESCOP");
		instrume = hdr.getStringValue("INSTRUME");
		object = hdr.getStringValue("OBJECT");
		crval1 = hdr.getDoubleValue("CRVAL1");
		crval2 = hdr.getDoubleValue("CRVAL2");
		crpix1 = hdr.getDoubleValue("CRPIX1");
		crpix2 = hdr.getDoubleValue("CRPIX2");
		cdelt1 = hdr.getDoubleValue("CDELT1");
		cdelt2 = hdr.getDoubleValue("CDELT2");
		// The frequency unit is fixed here and is not read from any header key.
		axisUnit2="MHz";
		
		// The four checks run in order and a later match overwrites an earlier one, so OBJECT
		// containing CALLISTO wins over INSTRUME containing ARGOS, which wins over a BUNIT with
		// sfu, which wins over pol; with no match fluxUnit and fluxTitle stay null and contentData
		// keeps the int default 0, equal to CONTENTDATA_UNKNOWN.
		if (bunit!=null && bunit.indexOf("pol")>=0)
		{
			fluxUnit="%";
			fluxTitle="Pol.";
			contentData=CONTENTDATA_POLARIZATION;
		}
	
		if (bunit!=null && bunit.indexOf("sfu")>=0)
		{
			fluxUnit="sfu";
			fluxTitle="Flux";
			contentData=CONTENTDATA_FLUX;
		}
		if (instrume!=null && instrume.indexOf("ARGOS")>=0)
		{
			fluxUnit="integer";
			fluxTitle="digits";
			contentData=CONTENTDATA_DIGITS;
		}
		if (object!=null && object.indexOf("CALLISTO")>=0)
		{
			fluxUnit="log(I)";
			fluxTitle="log scale";
			contentData=CONTENTDATA_Callisto;
		}
		// Header-based data is converted by getFlux unless setConvertFlux(false) is called
		// afterwards.
		convertFlux=true;	
	}
	//---------------------------------------------------------------------
	public void initInfo()
	{
		// Placeholders for the sizes constructor; with cdelt 1, crval 0 and timeObs 00:00:00,
		// createAxes with no other setters yields axes equal to the indices, and convertFlux false
		// makes getFlux return raw buffer values.
		width = 0; 
		height = 0; 
		bitsPerPixel = 0;
		timeObs ="00:00:00";
		timeEnd ="00:00:00";
		ctype1 ="?String?";
		ctype2 ="?String?";
		bzero = 0;
		bscale = 0;
		bunit = "BUNIT";
		datamin = 0;
		datamax = 0;
		date = "DATE";
		content="CONTENT";
		origin="ORIGIN";
		telescop="TELESCOPE";
		instrume="INSTRUMENT";
		crval1 = 0;
		crval2 = 0;
		crpix1 = 0;
		crpix2 = 0;
		cdelt1 = 1;
		cdelt2 = 1;
		axisUnit2="?String?";
		fluxUnit="digits";
		fluxTitle="Value =";
		contentData=CONTENTDATA_UNKNOWN;
		convertFlux=false;	
	}
	public void setConvertFlux(boolean b)
	{
		convertFlux=b;
	}
	public boolean getConvertFlux()
	{
		return convertFlux;
	}
	public String getFluxUnit()
	{
		return fluxUnit;
	}
	public String getFluxTitle()
	{
		return fluxTitle;
	}

	//---------------------------------------------------------------------
	public void setWidth(int w)
	{
		width = w; // number of time steps
	}

	//---------------------------------------------------------------------
	public void setHeight(int h)
	{
		height = h; // number of frequencies
	}

	//---------------------------------------------------------------------
	public void setBitsPerPixel(int b)
	{
		bitsPerPixel = b;
	}

	//---------------------------------------------------------------------
	public void setCdelt1(double d)
	{
		cdelt1 = d; //Time resolution
	}

	//---------------------------------------------------------------------
	public void setCdelt2(double d)
	{
		cdelt2 = d;  //Frequency resolution
	}

	//---------------------------------------------------------------------
	public void setContent(int obs)
	{
	    // Only 1, 10, 11 and 44 have fixed texts; 2 to 9 become IRASEB Station n and every other
	    // number Observatory n, each with a trailing space.
	    switch(obs)
	    {
	        case 1:
	            content = "Apraxos RAW Data "; 
	            break;
	        case 10:
	            content = "AOS RAW Data "; 
	            break; 
	        case 11:
	            content = "Argos RAW Data ";
	            break;
	        case 44:
	            content = "Phoenix-2 RAW Data"; 
	            break;
	        default:
	            if( (obs > 1) && (obs < 10) )
	                content = "IRASEB Station "+obs + " "; 
	            else
	                content = "Observatory "+obs + " "; 
	            break;
	    }
	}

	public void setContent(String str)
	{
		content = str; 
	}

	//---------------------------------------------------------------------
	public void setTimeObs(int h, int m, int s)
	{
		// Whole seconds only, with the fraction written as five zeros: 9, 5, 3 gives
		// 09:05:03.00000.
		timeObs = timeToString(h,m,s,0);
	}

	//---------------------------------------------------------------------
	public void setTimeEnd(int h, int m, int s)
	{
		// End time is the start plus width*cdelt1 seconds, so width and cdelt1 must be set first:
		// 10:00:00 with width 3600 and cdelt1 0.25 gives 36000 + 900 = 36900 s, printed as
		// 10:15:00.00000.
		timeEnd = getTimeString(h*3600.+m*60.+s + width*cdelt1);
	}



	//---------------------------------------------------------------------
	public void setDate(int year, int month, int day)
	{
		// Parts are joined without zero padding, so single-digit months and days appear as one
		// digit.
		date = Integer.toString(year) + "-" 
		+ Integer.toString(month) + "-"
		+ Integer.toString(day);
	}
	//---------------------------------------------------------------------
	public void setAxisUnit2(String unit)
	{
		axisUnit2 = unit;
	}

	//---------------------------------------------------------------------
	public void setDataBuffer(DataBuffer db)
	{
		dataBuffer = db;
	}

	//---------------------------------------------------------------------
	public void createAxes()
	{
		String title1 = "Time";
		String title2 = "Frequency";

		// These locals shadow the fields; the arrays reach the fields only through setAxes.
		double[] axis1 = new double [width];
		double[] axis2 = new double [height];

		for (int i = 0; i<width; i++)
		{
			axis1[i] = i*cdelt1 + crval1;
		}

		for (int i = 0; i<height; i++)
		{
			// Filled from the top down because setAxes reverses its second array: height 3, crval2
			// 45 and cdelt2 1 give local [47,46,45] and field axis2 [45,46,47].
			axis2[height-i-1] = i*cdelt2 + crval2;
		}

		setAxes(title1, axis1, title2, axis2);
	}

	//---------------------------------------------------------------------
	public void readAxes(BinaryTableHDU axisHDU)
	{
		Header axisHdr = axisHDU.getHeader();

		// Scale and offset are applied only when a column holds int values; double columns are
		// used as read.
		double scal1 = axisHdr.getDoubleValue("TSCAL1");
		double zero1 = axisHdr.getDoubleValue("TZERO1");
		double scal2 = axisHdr.getDoubleValue("TSCAL2");
		double zero2 = axisHdr.getDoubleValue("TZERO2");

		String title1 = axisHdr.getStringValue("TTYPE1");
		String title2 = axisHdr.getStringValue("TTYPE2");

		double[] axis1;
		double[] axis2;

		// Row 0 holds each whole axis as one array: column 0 becomes axis1 and column 1 axis2.
		BinaryTable axisTable = axisHDU.getData();
		try
		{
			// If the cell is not a double[] the cast throws and an int[] read is tried; if that
			// fails too, a message is printed and the method returns with the axes unchanged.
			axis1 = (double[])axisTable.getElement(0,0); 
		}
		catch (Exception e)
		{
			try
			{
				int[] tmp1 = (int[])axisTable.getElement(0,0); 
				axis1 = new double[tmp1.length];
				for (int i = 0; i < tmp1.length; i++)
				{
					axis1[i] = tmp1[i]*scal1 + zero1;
				}
			}
			catch (Exception e2)
			{
				System.out.println("Problem reading frequency axis Info.readAxes: " + e2);
				return;
			} 
		} 

		try
		{
			axis2 = (double[])axisTable.getElement(0,1); 
		}
		catch  (Exception e)
		{
			try
			{
				int[] tmp2 = (int[])axisTable.getElement(0,1);
				axis2 = new double[tmp2.length];
				for (int i = 0; i < tmp2.length; i++)
				{
					axis2[i] = tmp2[i]*scal2 + zero2;
				}
			}
			catch (Exception e2)
			{
				System.out.println("Problem reading time axis Info.readAxes: " + e2);
				return;
			} 
		} 
		setAxes(title1, axis1, title2, axis2);
	}


	//---------------------------------------------------------------------
	public double timeStringToDouble(String t)
	{
		// Reads hours from characters 0-1, minutes from 3-4 and seconds from 6 up to but not
		// including the last character: 12:30:15.0000 gives 43200 + 1800 + 15.000 = 45015.
		return 3600*Double.parseDouble(t.substring(0,2)) +
		     60*Double.parseDouble(t.substring(3,5)) + 
		        Double.parseDouble(t.substring(6,t.length()-1));
	}

	//---------------------------------------------------------------------
	public void setAxes(String t1, double[] a1, String t2, double[] a2)
	{
		axisTitle1 = t1;

		// The array is kept and shifted in place, so the caller's array changes too.
		axis1 = a1;
		// Move the start of the time axis to the start of the observation
		double startSec = timeStringToDouble(timeObs);

		for(int i=0;i<axis1.length; i++)
		    axis1[i]+=startSec;

		axisTitle2 = t2;

		// store the second axis in reverse order
		axis2 = new double[a2.length];
		for (int i = 0; i<a2.length; i++)
		{
			axis2[i] = a2[a2.length-i-1];
		}
	}

	//---------------------------------------------------------------------
	public double getTime(int x)
	{
		// Out-of-range columns are clamped to the first or last entry, so the axis must hold at
		// least one value.
		if (x > axis1.length-1)  {x = axis1.length-1;}
		if (x < 0) {x = 0;}

		return axis1[x];
	}

	//---------------------------------------------------------------------
	public double getPixelTime(int x, int y)
	{
		// Adds a fraction of one time step proportional to the row: with cdelt1 0.25 and height
		// 200, row 100 adds 0.125 s.
		return getTime(x) + y*cdelt1/height;
	}

	//---------------------------------------------------------------------
	public float getFreq(int y)
	{
		// Clamped like getTime, so rows outside the axis return the first or last frequency.
		if (y > axis2.length-1)  {y = axis2.length-1;}
		if (y < 0) {y = 0;}
		return (float)axis2[y];
	}

	//---------------------------------------------------------------------
	public float getFlux(int x, int y)
	{
		if (dataBuffer == null) {
		    return 0;
		}

		// Clamp the bank index at 0
		int pos = dataBuffer.getNumBanks() - y - 1;
		if(pos < 0) {
                    pos=0;
                }

		double value = dataBuffer.getElemDouble(pos ,x);
		
		// Raw values are returned while conversion is off, and for digits and Callisto data even
		// when it is on.
		if (!convertFlux)
			return (float)value;
			
		// Just to be sure that the following converstions are not applied in other cases
		if (contentData == CONTENTDATA_DIGITS)
			return (float)value;
		// Past these checks, polarization values map to (v-128)/128, so 192 gives 0.5, and every
		// other kind, including CONTENTDATA_UNKNOWN, maps to 10^(v/45) - 10, so 90 gives 100 - 10
		// = 90.
		if (contentData == CONTENTDATA_Callisto)
			return (float)value;
		// For polarisation data 
		if (contentData==CONTENTDATA_POLARIZATION)
			return (((float)value-128.f)/128.f);

		// Convert from logarithmic to linear scale
		return (float)Math.pow(10.0, value/45.0) - 10.0f;
	}


	//---------------------------------------------------------------------
	public String getDate()
	{
		return date;
	}
	//---------------------------------------------------------------------
	public void shiftChannel(int y)
	{
		float tmp;
		// Moves channel y to the end and shifts the later channels up one: [a,b,c,d] with y=1
		// becomes [a,c,d,b]; only axis2 changes, not the buffer rows.
		tmp = (float)axis2[y];

		for (int i = y+1; i<axis2.length; i++)
		{
			axis2[i-1] = axis2[i];
		}

		axis2[axis2.length-1] = tmp;
	}

	//---------------------------------------------------------------------
	public String timeToString(int h, int m, int s, int ms)
	{
		// Pads hours, minutes and seconds to two digits and ms to at least five, so ms counts
		// units of 1/100000 s: 1, 2, 3, 50000 gives 01:02:03.50000.
		return  ( h<10 ? "0" : "") + Integer.toString(h) + ':' + ( m<10 ? "0" : "") + Integer.toString(m) + ':' +
		( s<10 ? "0" : "") + Integer.toString(s) + '.' + ( ms<10 ? "0" : "") +
		( ms<100 ? "0" : "") + ( ms<1000 ? "0" : "") + 
		( ms<10000 ? "0" : "") +Integer.toString(ms) ;
	}

	//---------------------------------------------------------------------
	public String getTimeString(double x)
	{
		int hour, min, sec, msec;
		// 3661.5 gives 1 hour with 61.5 s left, 1 minute with 1.5 s left, 1 second and fraction
		// 50000, printed 01:01:01.50000.
		hour = (int)Math.floor(x/3600.0);
		double hourfrac = x - hour*3600.0;
		min = (int)Math.floor(hourfrac/60.0);
		double minfrac = hourfrac - min*60.0;
		sec = (int)Math.floor(minfrac);
		// The fraction comes from x itself; rounding up to 100000 carries one into the seconds, so
		// 3661.999996 gives 01:01:02.00000.
		double secfrac = x - Math.floor(x);
		msec = (int)Math.round(secfrac*100000.0);
		if (msec>=100000) {sec++;msec=0;}

		return timeToString(hour, min, sec, msec);	 	
	}
}
