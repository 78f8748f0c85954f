/*
 * Draws a tilted, three-dimensional pie chart with a legend onto a Graphics, using data, sizes,
 * colours and title that the EISServlet parent supplies. The data arrives either as a
 * one-dimensional String array of values or as a two-column matrix of value and label, and the
 * path taken is recorded in SHOW_TYPE. paint sums the values so that each slice's angle is its
 * share of 360 degrees. It gives each slice a random colour and keeps it by index so that the
 * later depth pass can repaint the same slice. The SLOPE field, changed through setSlope, sets how
 * flat the ellipse is and how many legend rows fit in a column.
 */
package jcx.servlet.common;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Random;

import jcx.util.format;

/**
 * 圓餅圖類別 . <br>
 * 繼承 EISServlet, 使用時自動加上 EIS 的設定.<br>
 * String[][] data 為兩欄, 第一欄為資料量, 第二欄為名稱.<br>
 */
public abstract class pieServlet extends EISServlet {
	/**
	 * 圓的傾斜角度
	 */
	private double SLOPE = .41;
	/**
	 * 設定圓餅圖傾斜角度
	 */
	protected boolean setSlope(double slope) {
		// Values outside 0 to 1 are refused with false, and the current slope stays as it was.
		if (slope > 1 || slope < 0)
			return false;

		SLOPE = slope;
		return true;
	}
	

	/**
	 * Returns false after writing an error page when checkData rejects the data; otherwise it
	 * draws the chart and returns true. A value that Double.valueOf cannot parse throws out of
	 * this method.
	 */
	public final boolean paint(Graphics g) {
		setEIS();
		String data1[] = null;
		String data2[][] = null;

		try {
			// A two-column matrix does not cast to String[], so the second try below fails for it
			// and SHOW_TYPE keeps 2; a plain array fails this cast and ends up as 1.
			data2 = (String[][]) getData();
			SHOW_TYPE = 2;//如果成功的話,表示格式為String matrix
		} catch (Exception ex) {
		}
		try {
			data1 = (String[]) getData();
			SHOW_TYPE = 1;//如果成功的話,表示格式為Sring
		} catch (Exception ex) {
		}

		if (!checkData()) {
			returnNormalResponse("text/html");
			getOutputStream().println("傳遞參數錯誤");
			return false;
		}

		Dimension size = getImageSize();

		int imgwidth = size.width;
		int imgheight = size.height;

		// The pie and legend take two thirds of the image, with a margin of one sixth on each
		// side, for example 600 wide gives 400 and 100.
		int picwidth = imgwidth * 2 / 3;
		int picheight = imgheight * 2 / 3;

		int startx = imgwidth / 6;
		int starty = imgheight / 6;

		//Y軸單位設定
		double max = 0;
		// total is the sum of all values, and every slice angle is value/total*360.
		double total = 0;
		if (SHOW_TYPE == 1) {
			for (int i = 0; i < data1.length; i++) {
				total += Double.valueOf(data1[i]).doubleValue();
				if (Double.valueOf(data1[i]).doubleValue() > max) //求最大值
					max = Double.valueOf(data1[i]).doubleValue();
			}
		}else{
			for (int i = 0; i < data2.length; i++) {
				total += Double.valueOf(data2[i][0]).doubleValue();
				if (Double.valueOf(data2[i][0]).doubleValue() >
					max) //求最大值
					max = Double.valueOf(data2[i][0]).doubleValue();
			}
		}
		long scale = 0,
		/* 放大倍數 */
		 steps = 0,
		/* 步級 */
		 temp = 0,
		/* 放大數字 */
		 ytemp = 0;
		/* 數值 */
		long unit = 1;

		String num = max + "";
		if (max < 10) {
			unit = (long) Math.pow(10.0, num.length() - (num.indexOf(".") + 1));
		}
		temp = (long) (max * unit);
		num = "";

		for (int i = 1; i < (temp + "").length(); i++) {
			num = num + "0";
		}
		scale = Integer.parseInt((temp + "").substring(0, 1)) + 1;
		steps = Long.parseLong(scale + num);
		if (scale > 5) {
			steps = steps / (Integer.parseInt((temp + "").substring(0, 1)) + 1);
		}
		else {
			steps =
				steps / ((Integer.parseInt((temp + "").substring(0, 1)) + 1) *
				2);
		}


		//-----繪圖-----//
		//顯示背景Image
		g.setColor(getBackColor());
		// Fills one pixel short of the border drawn next, so the black frame stays visible.
		g.fill3DRect(0, 0, imgwidth - 2, imgheight - 2, true);
		// 畫邊界
		g.setColor(new Color(0, 0, 0));
		g.drawRect(0, 0, imgwidth - 1, imgheight - 1);

		// 打出標題
		int fontsize = 18;
		Font font = new Font(g.getFont().getName(), Font.PLAIN, fontsize - 1);

		FontMetrics fm = g.getFontMetrics(font);
		g.setFont(font);
		g.drawString(getTitle(),
					 imgwidth / 2 -
					 (fm.stringWidth(getTitle()) / 2), starty / 2);
		// Drawing the title again one pixel higher makes it look bold.
		g.drawString(getTitle(),
					 imgwidth / 2 -
					 (fm.stringWidth(getTitle()) / 2), starty / 2 - 1);

		font = new Font(g.getFont().getName(), Font.PLAIN, fontsize - 3);
		fm = g.getFontMetrics(font);

		g.setColor(getFrontColor());
		g.setFont(font);
		//圓餅圖
		int sx = 0, sy = 0;
		// sy is the pie's diameter, the smaller of the two plot sides, so the pie fits in both
		// directions.
		if (picwidth > picheight) {
			sy = picheight;
		}
		else {
			sy = picwidth;
		}

		// The ellipse height is the diameter times SLOPE, and smallsx is the running start angle
		// of the next slice. For example, sy 200 with SLOPE .41 gives a height of 82.
		int smallsx = 0, smallsy = (int) (sy * SLOPE);
		/**
		 * 圓心便移數度,
		 */
		int shift = (int) ((1 - SLOPE) * sy * .2);
		// The number of legend rows per column goes up as the pie gets flatter. With SLOPE .41 it
		// is (int)7.3 = 7, and with SLOPE 0 it is infinite, which casts to the int maximum and is
		// capped at 10.
		int space = (int) ((1 / SLOPE) * 3); //每欄圖例數上限
		if (space > 10)
			space = 10;
		int group;
		if (SHOW_TYPE == 2 ) {
			// Number of legend columns; each gets picwidth/group pixels, and entry i goes to
			// column i/space and row i%space.
			group = data2.length / space + 1;
			Random random = new Random();
			Hashtable colortable = new Hashtable();
			for (int i = 0; i < data2.length; i++) {
				// nextInt()%255 lies between -254 and 254, so Math.abs gives a channel value from
				// 0 to 254.
				int red = random.nextInt() % 255;
				int green = random.nextInt() % 255;
				int blue = random.nextInt() % 255;
				Color the_color = new Color(Math.abs(red), Math.abs(green),
						Math.abs(blue));
				colortable.put(i + "", the_color);
				g.setColor(the_color);

				g.fill3DRect(startx + ((picwidth / group) * (i / space)),
						starty + smallsy + shift + 16 + (i % space) * 20, 10,
						10, true);
				// Angles are truncated to int, so the last slice takes whatever is left up to 360
				// to close the circle. For values 1 and 6 the first slice gets (int)51.4 = 51
				// degrees, and the last one gets 360-51 = 309 degrees, not (int)308.6.
				if (i != data2.length -1) {
					g.fillArc(startx, starty + shift, sy,
						smallsy, smallsx, (int) (360 *
							(Double.valueOf(data2[i][0]).doubleValue() / total)));
					g.setColor(getFrontColor());
					g.drawArc(startx, starty + shift, sy,
						smallsy, smallsx, (int) (360 *
							(Double.valueOf(data2[i][0]).doubleValue() / total)));
				}
				else {
					g.fillArc(startx, starty + shift, sy,
						smallsy, smallsx, 360 - smallsx);
					g.setColor(getFrontColor());
					g.drawArc(startx, starty + shift, sy,
						smallsy, smallsx, 360 - smallsx);
				}

				// Legend text is the label followed by its percentage; it starts 11 pixels right
				// of the colour square and 9 pixels down, at the baseline.
				if (IS_BYTES_STRING != false) {
					drawBytesString(g,
							data2[i][1] + "(" +
							format.format(100 *
							(Double.valueOf(data2[i][0]).doubleValue() / total) +
							"", "999.99").trim() + "%)",
							startx + 11 + ((picwidth / group) * (i / space)),
							starty + smallsy + shift + 16 + (i % space) * 20 + 9);
				}
				else {
					g.drawString(data2[i][1] + "(" +
							format.format(100 *
							(Double.valueOf(data2[i][0]).doubleValue() / total) +
							"", "999.99").trim() + "%)",
							startx + 11 + ((picwidth / group) * (i / space)),
							starty + smallsy + shift + 16 + (i % space) * 20 + 9);
				}

				smallsx += (int) (360 *
						(Double.valueOf(data2[i][0]).
						doubleValue() / total));

			} //for
			// Repaints every slice layer by layer from the bottom (offset shift) up to the top
			// face (offset 0), so the lower layers show as the pie's side. The outline is drawn
			// only on the top face, at i 0.
			for (int i = shift; i >= 0; i--) {
				int n = 0;
				for (int j = 0; j < data2.length; j++) {
					g.setColor((Color) colortable.get(j + ""));
					if (j != data2.length -1) {
						g.fillArc(startx, starty + i, sy,
							smallsy, n, (int) (360 *
							(Double.valueOf(data2[j][0]).doubleValue() /
							total)));
						if (i == 0) {
							g.setColor(getFrontColor());
							g.drawArc(startx, starty + i, sy,
								smallsy, n, (int) (360 *
								(Double.valueOf(data2[j][0]).
								 doubleValue() / total)));
						}
					}
					else {
						g.fillArc(startx, starty + i, sy,
							smallsy, n, 360 - n);
						if (i == 0) {
							g.setColor(getFrontColor());
							g.drawArc(startx, starty + i, sy,
								smallsy, n, 360 - n);
						}
					}
					n += (int) (360 *
								(Double.valueOf(data2[j][0]).doubleValue() /
								 total));
				}
			}
		}
		else {
			// The same layout as the matrix branch, except that legend rows are 15 pixels apart
			// and each entry shows the value itself with its percentage.
			group = data1.length / space + 1;
			Random random = new Random();
			Hashtable colortable = new Hashtable();
			for (int i = 0; i < data1.length; i++) {
				int red = random.nextInt() % 255;
				int green = random.nextInt() % 255;
				int blue = random.nextInt() % 255;
				Color the_color = new Color(Math.abs(red), Math.abs(green),
						Math.abs(blue));
				colortable.put(i + "", the_color);
				g.setColor(the_color);
				g.fill3DRect(startx + ((picwidth / group) * (i / space)),
						starty + smallsy + shift + 16 +
						(i % space) * 15, 10, 10, true);

				if (i != data1.length -1) {
					g.fillArc(startx, starty + shift, sy,
						smallsy, smallsx, (int) (360 *
							(Double.valueOf(data1[i]).doubleValue() / total)));
					g.setColor(getFrontColor());
					g.drawArc(startx, starty + shift, sy,
						smallsy, smallsx, (int) (360 *
							(Double.valueOf(data1[i]).doubleValue() / total)));
				}
				else {
					g.fillArc(startx, starty + shift, sy,
						smallsy, smallsx, 360 - smallsx);
					g.setColor(getFrontColor());
					g.drawArc(startx, starty + shift, sy,
						smallsy, smallsx, 360 - smallsx);
				}

				if (IS_BYTES_STRING != false) {
					drawBytesString(g,
							data1[i] + "(" +
							format.format(100 *
							(Double.valueOf(data1[i]).doubleValue() / total) +
							"", "999.99").trim() + "%)",
							startx + 11 + ((picwidth / group) * (i / space)),
							starty + smallsy + shift + 16 + (i % space) * 15 + 9);
				}
				else {
					g.drawString(data1[i] + "(" +
							format.format(100 *
							(Double.valueOf(data1[i]).doubleValue() / total) +
							"", "999.99").trim() + "%)",
							startx + 11 + ((picwidth / group) * (i / space)),
							starty + smallsy + shift + 16 + (i % space) * 15 + 9);
				}

				smallsx += (int) (360 *
						(Double.valueOf(data1[i]).
						doubleValue() / total));

			} //for
			// Builds the side of the pie with the colours stored in colortable, in the same way as
			// the matrix branch.
			for (int i = shift; i >= 0; i--) {
				int n = 0;
				for (int j = 0; j < data1.length; j++) {
					g.setColor((Color) colortable.get(j + ""));
					if (j != data1.length -1) {
						g.fillArc(startx, starty + i, sy,
							smallsy, n, (int) (360 *
							(Double.valueOf(data1[j]).doubleValue() / total)));
						if (i == 0) {
							g.setColor(getFrontColor());
							g.drawArc(startx, starty + i, sy,
								smallsy, n, (int) (360 *
								(Double.valueOf(data1[j]).doubleValue() /
								 total)));
						}
					}
					else {
						g.fillArc(startx, starty + i, sy,
							smallsy, n, 360 - n);
						if (i == 0) {
							g.setColor(getFrontColor());
							g.drawArc(startx, starty + i, sy,
								smallsy, n, 360 - n);
						}
					}
					n += (int) (360 *
								(Double.valueOf(data1[j]).doubleValue() /
								 total));
				}
			}
		} //else
		return true;
	} //paint

	/**
	 * 印出 BytesString
	 * 
	 * @param g
	 *            java.awt.Graphics
	 * @param s
	 *            java.lang.String
	 * @param x
	 *            int
	 * @param y
	 *            int
	 */
	private void drawBytesString(Graphics g, String s, int x, int y) {
		try {
			// Encodes the text as ISO-8859-1 bytes and decodes them with the platform default
			// charset. If the encoding is unavailable, the exception is printed and nothing is
			// drawn.
			g.drawString(new String(s.getBytes("8859_1")), x, y);
		}
		catch (UnsupportedEncodingException ex) {
			System.out.println(ex);
		}
	} //drawBytesString
} //pieServlet
