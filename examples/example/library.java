package example;

import java.io.File;

import jcx.util.check;
import jcx.util.convert;
import jcx.util.datetime;
import jcx.util.format;
import jcx.util.fzip;

/** A few library jobs (ROC dates, date arithmetic, a number picture, zip and unzip) on the command line's input: an AC date yyyyMMdd, a number, a folder */
public class library {
	public static void main(String[] args) {
		// args[0] an AC date yyyyMMdd, args[1] a number, args[2] a folder; fewer arguments throw
		// ArrayIndexOutOfBoundsException.
		String day = args[0], roc = convert.ac2roc(day);
		System.out.println("date " + day + " valid: " + check.isACDay(day) + ", ROC " + roc + ", " + convert.FormatedDate(roc, "民國年月日"));
		System.out.println("one month later: " + datetime.dateAdd(day, "m", 1) + ", ROC " + datetime.dateAdd(roc, "m", 1));
		// Drops a leading minus and everything from the dot, so -1234.56 is spelled out as 1234.
		System.out.println("number " + args[1] + ": " + format.format(args[1], "999,999,999.00") + ", in words " + convert.NumToTranum(args[1].replaceAll("^-|\\..*", "")));
		// Both land in the temp folder: the zip as library.zip, the unpacked folder as
		// library.zip.d beside it.
		File zip = new File(System.getProperty("java.io.tmpdir"), "library.zip"), out = new File(zip.getPath() + ".d");
		System.out.println("zip " + args[2] + " -> " + zip + ": [" + fzip.filesZip(new String[] { args[2] }, zip.getPath()) + "]");
		System.out.println("unzip -> " + out + ": [" + fzip.filesUnzip(zip.getPath(), out.getPath()) + "] " + String.join(" ", new File(out, new File(args[2]).getName()).list()));
	}
}
