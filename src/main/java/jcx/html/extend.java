/*
 * Renders a menu held in a jagged String array as HTML or plain lines: a collapsed list with one
 * entry per row, or, when a selection code is given, the chosen row expanded into its entries with
 * indentation. Rows hold alternating code/label pairs, and codes are compared in two-character
 * groups by parse, whose result decides whether an entry is shown and what value its link carries.
 * The frameExtend overloads wrap rows in table markup, take the page prefix, suffix, link target
 * and parameter name from str[0], and build links of the form target?name=value, optionally
 * followed by extra parameters, an image fragment or a label filter. The frameExtendx overloads
 * print only labels, one per line, index rows from 0, and can filter rows by label substrings or
 * by a privilege string checked in check_privilege. The three-argument and privilege overloads
 * taking an HttpApplet or Servlet only fetch its output stream and delegate to the PrintStream
 * versions.
 */
package jcx.html;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import jcx.servlet.Servlet;
import jcx.util.format;

import netscape.server.applet.HttpApplet;

/**
 * Holds only static methods; all output goes to a stream passed in or obtained from the host, and
 * the constant token table is the only shared data.
 */
public class extend {
  /**
   * Markup fragments indexed by the trailing numbers; 2/4 and 5/3 open and close each row and
   * cell, and 6, 7, 8 and 9 are printed around the target, parameter name, value and label to form
   * <a href='target?name=value'>label</a>.
   */
  final static String[] token = { "<TABLE>" // 0
      , "</TABLE>" // 1
      , "<TR>" // 2
      , "</TR>" // 3
      , "<TD valign='top'>" // 4
      , "</TD>" // 5
      , "<a href='" // 6
      , "=" // 7
      , "'>" // 8
      , "</a>" }; // 9

  /**
   * Classifies entry code buf against selection code choose and returns 0 to 5: 1 when buf is
   * choose plus two more characters, 2 when they are equal, 3 when buf is a proper prefix of
   * choose, 4 when both have equal length and agree except in the last two characters, 5 when buf
   * is shorter and matches choose except in its own last two characters, and 0 otherwise. The
   * length tests make the three groups of checks exclusive, and the fallback checks run only while
   * flag is still 0.
   */
  private static int parse(String buf, String choose) throws IOException {
    int i;
    int flag = 0;

    // With choose "0102", buf "010203" has length 6 = 4 + 2 and its first four characters match,
    // giving 1.
    if (buf.length() == choose.length() + 2) {
      for (i = 0; i < choose.length(); i++) {
        if (choose.charAt(i) == buf.charAt(i)) {
          flag = 1;
        } else {
          flag = 0;
          break;
        }
      }
    }

    // flag is always 0 on entry here, since the first check needs a longer buf; with choose
    // "0102", buf "01" matches on both characters and gives 3. An empty buf skips the loop and
    // stays 0.
    if (buf.length() < choose.length() && flag == 0) {
      for (i = 0; i < buf.length(); i++) {
        if (choose.charAt(i) == buf.charAt(i)) {
          flag = 3;
        } else {
          flag = 0;
          break;
        }
      }
    }

    // Reached only after the full-prefix test failed, so a 5 means the mismatch fell inside buf's
    // last two characters: choose "010203" and buf "0105" agree on "01" and give 5. For a buf of
    // two characters or fewer the loop does not run and the result stays 0.
    if (buf.length() < choose.length() && flag == 0) {
      for (i = 0; i < buf.length() - 2; i++) {
        if (choose.charAt(i) == buf.charAt(i)) {
          flag = 5;
        } else {
          flag = 0;
          break;
        }
      }
    }

    // Equal lengths exclude the earlier branches, so flag is 0 here even without a guard; choose
    // "0102" and buf "0102" give 2.
    if (buf.length() == choose.length()) {
      for (i = 0; i < choose.length(); i++) {
        if (choose.charAt(i) == buf.charAt(i)) {
          flag = 2;
        } else {
          flag = 0;
          break;
        }
      }
    }

    // Choose "0102" and buf "0105" fail the full comparison at index 3 but agree on "01", giving
    // 4; buf "0205" differs at index 1 and stays 0.
    if (buf.length() == choose.length() && flag == 0) {
      for (i = 0; i < choose.length() - 2; i++) {
        if (choose.charAt(i) == buf.charAt(i)) {
          flag = 4;
        } else {
          flag = 0;
          break;
        }
      }
    }

    // Callers treat 0 as unrelated to the selection and, in most variants, omit that entry.
    return flag;
  }

  /**
   * Writes to the applet's output stream through the PrintStream overload and does nothing else.
   */
  public static void frameExtend(HttpApplet app, String str[][], String choose)
      throws IOException {
    frameExtend(app.getOutputStream(),str,choose);
  }
  /**
   * Same delegation for a Servlet, so both hosts produce identical markup.
   */
  public static void frameExtend(Servlet app, String str[][], String choose)
      throws IOException {
    frameExtend(app.getOutputStream(),str,choose);
  }

  /**
   * Expects str[0] to hold the page prefix, page suffix, link target and parameter name at indexes
   * 0 to 3, and every later row to hold code/label pairs with at least two elements. Row i is
   * addressed in links by i - 1, so the first menu row is number 00.
   */
  public static void frameExtend(PrintStream out, String str[][], String choose)
      throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    k = l = j = i = 0;

    DataOutputStream ou = new DataOutputStream(out);
    // Both "not_found" and an empty selection become "-1", so the following parseInt succeeds and
    // the collapsed view is chosen; any other non-numeric choose makes parseInt throw
    // NumberFormatException.
    if (choose.compareTo("not_found") == 0 || choose.length() == 0)
      choose = "-1";

    if (Integer.parseInt(choose) == -1) {
      // The page prefix is printed before the table opens; str[0] itself is never rendered as a
      // menu row.
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        out.println(token[2]); // tr
        out.println(token[4]); // td

        // A row holding only its own code/label pair has nothing to expand, so its label is
        // printed without a link.
        if (str[i].length <= 2)
          out.println(str[i][1]);
        else {
          out.print(token[6]); // <a href=


          out.print(str[0][2]); // url

          out.print("?"); // Call parameter
          out.print(str[0][3]); // String input name
          out.print(token[7]); // =
          // Pads the row number to two digits so it matches the two-character prefix read back
          // from choose: i = 4 gives "03" and i = 12 gives "11". Numbers above 99 print three
          // digits.
          if ((i - 1) < 10) {
            out.print("0");
            out.print(Integer.toString((i - 1), 10));
          } else
            out.print(Integer.toString((i - 1), 10));

          out.print(token[8]); // '>'
          out.print(str[i][1]); // screen key
          out.print(token[9]); // </a>
        }

        out.println(token[5]); // /td
        out.println(token[3]);

      }

      out.println(token[1]); // /table
      // The page suffix follows the closing table tag in both views.
      out.println(str[0][1]);
    } else {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        // Only the row whose number equals the first two characters of choose is expanded, so
        // choose must have at least two characters here or substring throws. Choose "0102" expands
        // str[2].
        if (Integer.parseInt(choose.substring(0, 2)) == (i - 1)) {
          // Walks the row as pairs: an even index holds a code, the following odd index its label.
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                // The code's classification and group count are kept in flag and k for the label
                // handled on the next iteration; a trailing code with no label is classified but
                // never printed.
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                // Entries that parse reports as unrelated to the selection are left out of the
                // expanded list entirely.
                if (flag != 0) {
                  out.println(token[2]);
                  out.println(token[4]); // td
                  // The first pair, the row's own entry, is never indented; later ones get k - 1
                  // copies of two non-breaking spaces, so code "010203" with k = 3 gets two
                  // copies.
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  // An entry becomes a link only when the next code in the row is longer than its
                  // own; the last pair and entries followed by an equal or shorter code print as
                  // plain text.
                  if ((j + 1) < str[i].length) {
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      out.print(token[6]); // <a href=
                      out.print(str[0][2]); // url
                      out.print("?"); // Call parameter
                      out.print(str[0][3]); // String input name
                      out.print(token[7]); // =
                      // A two-character code links with -1, the value that selects the collapsed
                      // view. Otherwise flags 2 and 3 link with the code minus its last group and
                      // flags 1, 4 and 5 with the whole code; with choose "0102", code "0102"
                      // links to "01", "0105" to "0105" and "010203" to "010203".
                      if (str[i][j - 1].length() == 2)
                        out.print(-1);
                      else if (flag == 1) { // complete one screen key code
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 2) { // it will enter one folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length() - 2));

                      } else if (flag == 4) { // it will enter new folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length()));

                      } else if (flag == 5) {
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 3) { // fine local
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length() - 2));
                      }
                      out.print(token[8]); // '>'
                      out.print(str[i][j]);
                      out.print(token[9]); // /a
                    } else
                      out.print(str[i][j]);
                  } else
                    out.print(str[i][j]);

                  out.println(token[5]); // /td
                  out.println(token[3]);
                }
                break;
              default:
                break;
            } // end switch
          } // end for loop
        } else { // this mean it need to print now screen key
          // Rows other than the selected one are rendered exactly as in the collapsed view, as
          // numbered links or plain labels.
          out.println(token[2]);
          out.println(token[4]); // td

          if (str[i].length <= 2)
            out.println(str[i][1]);
          else {
            out.print(token[6]); // <a href=


            out.print(str[0][2]); // url

            out.print("?"); // Call parameter
            out.print(str[0][3]); // String input name
            out.print(token[7]); // =

            if ((i - 1) < 10) {
              out.print("0");
              out.print(Integer.toString((i - 1), 10));
            } else
              out.print(Integer.toString((i - 1), 10));

            out.print(token[8]); // '>'
            out.print(str[i][1]); // screen key
            out.print(token[9]); // </a>
          }

          out.println(token[5]); // /td
          out.println(token[3]);

        }
      } // end for loop

      out.println(token[1]); // /table
      out.println(str[0][1]);

    } //end for if and else

  }

  /**
   * Same layout as the PrintStream frameExtend, with para appended to every link as alternating
   * names and values; it writes to the applet's stream itself rather than delegating.
   */
  public static void frameExtend(HttpApplet app, String str[][], String choose,
                                 String para[]) throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    int m;
    k = l = j = i = m = 0;

    PrintStream out = app.getOutputStream();

    // Wraps the same stream so parameter values can be written with writeBytes, while everything
    // else goes through out.
    DataOutputStream ou = new DataOutputStream(out);
    if (choose.compareTo("not_found") == 0 || choose.length() == 0) {

      choose = "-1";
    }
    if (Integer.parseInt(choose) == -1) {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        out.println(token[2]); // tr
        out.println(token[4]); // td

        // The link case is tested first here; rows of two or fewer elements still print their
        // label as plain text.
        if (str[i].length > 2) {
          out.print(token[6]); // <a href=


          out.print(str[0][2]); // url

          out.print("?"); // Call parameter
          out.print(str[0][3]); // String input name
          out.print(token[7]); // =
          if ((i - 1) < 10) {
            out.print("0");
            out.print(Integer.toString((i - 1), 10));
          } else {
            out.print(Integer.toString((i - 1), 10));

          }
          // Appends the extra parameters after the row number: para {"a","1","b","2"} adds
          // "&a=1&b=2". With an odd length the last name is followed by "=" and no value.
          for (m = 0; m < para.length; m++) {
            switch (m % 2) {
              case 0:
                out.print("&" + para[m] + "=");
                break;
              case 1:
                // DataOutputStream.writeBytes keeps only the low eight bits of each char, so
                // values are written as single bytes while names go through the PrintStream's own
                // encoding.
                ou.writeBytes(para[m]);
                break;
            }

          }

          out.print(token[8]); // '>'

          out.print(str[i][1]); // screen key
          out.print(token[9]); // /a
        } else {

          out.println(str[i][1]);

        }

        out.println(token[5]); // /td
        out.println(token[3]);

      }

      out.println(token[1]); // /table
      out.println(str[0][1]);
    } else {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        // Expansion follows the same rules as in the PrintStream frameExtend; only the link suffix
        // differs.
        if (Integer.parseInt(choose.substring(0, 2)) == (i - 1)) {
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                if (flag != 0) {
                  out.println(token[2]);
                  out.println(token[4]); // td
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  if ((j + 1) < str[i].length) {
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      out.print(token[6]); // <a href=
                      out.print(str[0][2]); // url
                      out.print("?"); // Call parameter
                      out.print(str[0][3]); // String input name
                      out.print(token[7]); // =
                      if (str[i][j - 1].length() == 2)
                        out.print(-1);
                      else if (flag == 1) { // complete one screen key code
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 2) { // it will enter one folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length() - 2));

                      } else if (flag == 4) { // it will enter new folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length()));

                      } else if (flag == 5) {
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 3) { // fine local
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length() - 2));
                      }
                      // The extra parameters follow the computed code value in expanded links as
                      // well.
                      for (m = 0; m < para.length; m++) {
                        switch (m % 2) {
                          case 0:
                            out.print("&" + para[m] + "=");
                            break;
                          case 1:
                            ou.writeBytes(para[m]);
                            break;
                        }
                      }
                      out.print(token[8]); // '>'
                      out.print(str[i][j]);
                      out.print(token[9]); // /a
                    } else
                      out.print(str[i][j]);

                  } else
                    out.print(str[i][j]);
                  out.println(token[5]); // /td
                  out.println(token[3]);
                }
                break;
              default:
                break;
            } // end switch
          } // end for loop

        } else { // this mean it need to print now screen key
          out.println(token[2]);
          out.println(token[4]); // td

          if (str[i].length > 2) {
            out.print(token[6]); // <a href=

            out.print(str[0][2]); // url
            out.print("?"); // Call parameter
            out.print(str[0][3]); // String input name
            out.print(token[7]); // =
            if ((i - 1) < 10) {
              out.print("0");
              out.print(Integer.toString((i - 1), 10));
            } else {
              out.print(Integer.toString((i - 1), 10));

            }

            // Links for unselected rows carry the same extra parameters as in the collapsed view.
            for (m = 0; m < para.length; m++) {
              switch (m % 2) {
                case 0:
                  out.print("&" + para[m] + "=");
                  break;
                case 1:
                  ou.writeBytes(para[m]);
                  break;
              }

            }

            out.print(token[8]); // '>'

            out.print(str[i][1]); // screen key
            out.print(token[9]); // </a>
          } else {

            out.println(str[i][1]);

          }

          out.println(token[5]); // /td
          out.println(token[3]);

        }
      } // end for loop

      out.println(token[1]); // /table
      out.println(str[0][1]);

    } //end for if and else

  }

  /**
   * Adds gif, printed verbatim inside each cell ahead of the link or label, to the para variant.
   */
  public static void frameExtend(HttpApplet app, String str[][], String choose,
                                 String para[], String gif) throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    int m;
    k = l = j = i = m = 0;

    PrintStream out = app.getOutputStream();
    DataOutputStream ou = new DataOutputStream(out);


    if (choose.compareTo("not_found") == 0 || choose.length() == 0) {

      choose = "-1";
    }
    if (Integer.parseInt(choose) == -1) {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        out.println(token[2]); // tr
        out.println(token[4]); // td

        if (str[i].length > 2) {
          // The image fragment comes before the anchor, so it is outside the clickable text.
          out.print(gif); // gif file

          out.print(token[6]); // <a href=


          out.print(str[0][2]); // url

          out.print("?"); // Call parameter
          out.print(str[0][3]); // String input name
          out.print(token[7]); // =
          if ((i - 1) < 10) {
            out.print("0");
            out.print(Integer.toString((i - 1), 10));
          } else {
            out.print(Integer.toString((i - 1), 10));

          }
          for (m = 0; m < para.length; m++) {
            switch (m % 2) {
              case 0:
                out.print("&" + para[m] + "=");
                break;
              case 1:
                ou.writeBytes(para[m]);
                break;
            }

          }

          out.print(token[8]); // '>'

          out.print(str[i][1]); // screen key
          out.print(token[9]); // /a
        } else {
          // Plain labels are preceded by the same fragment.
          out.print(gif); // gif file

          out.println(str[i][1]);

        }

        out.println(token[5]); // /td
        out.println(token[3]);

      }

      out.println(token[1]); // /table
      out.println(str[0][1]);
    } else {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        if (Integer.parseInt(choose.substring(0, 2)) == (i - 1)) {
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                if (flag != 0) {
                  out.println(token[2]);
                  out.println(token[4]); // td
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  if ((j + 1) < str[i].length) {
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      // In the expanded list only linked entries get the image; plain entries
                      // print their label alone.
                      out.print(gif); // gif file
                      out.print(token[6]); // <a href=
                      out.print(str[0][2]); // url
                      out.print("?"); // Call parameter
                      out.print(str[0][3]); // String input name
                      out.print(token[7]); // =
                      if (str[i][j - 1].length() == 2)
                        out.print(-1);
                      else if (flag == 1) { // complete one screen key code
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 2) { // it will enter one folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length() - 2));

                      } else if (flag == 4) { // it will enter new folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length()));

                      } else if (flag == 5) {
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 3) { // fine local
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length() - 2));
                      }
                      for (m = 0; m < para.length; m++) {
                        switch (m % 2) {
                          case 0:
                            out.print("&" + para[m] + "=");
                            break;
                          case 1:
                            ou.writeBytes(para[m]);
                            break;
                        }
                      }
                      out.print(token[8]); // '>'
                      out.print(str[i][j]);
                      out.print(token[9]); // /a
                    } else
                      out.print(str[i][j]);

                  } else
                    out.print(str[i][j]);
                  out.println(token[5]); // /td
                  out.println(token[3]);
                }
                break;
              default:
                break;
            } // end switch
          } // end for loop

        } else { // this mean it need to print now screen key
          out.println(token[2]);
          out.println(token[4]); // td

          if (str[i].length > 2) {
            out.print(gif); // gif
            out.print(token[6]); // <a href=
            out.print(str[0][2]); // url
            out.print("?"); // Call parameter
            out.print(str[0][3]); // String input name
            out.print(token[7]); // =
            if ((i - 1) < 10) {
              out.print("0");
              out.print(Integer.toString((i - 1), 10));
            } else {
              out.print(Integer.toString((i - 1), 10));

            }

            for (m = 0; m < para.length; m++) {
              switch (m % 2) {
                case 0:
                  out.print("&" + para[m] + "=");
                  break;
                case 1:
                  ou.writeBytes(para[m]);
                  break;
              }

            }

            out.print(token[8]); // '>'

            out.print(str[i][1]); // screen key
            out.print(token[9]); // </a>
          } else {
            // Unselected plain rows also get the image before their label, matching the collapsed
            // view.
            out.print(gif); // gif file

            out.println(str[i][1]);

          }

          out.println(token[5]); // /td
          out.println(token[3]);

        }
      } // end for loop

      out.println(token[1]); // /table
      out.println(str[0][1]);

    } //end for if and else

  }

  /**
   * Extends the gif variant with one, a list of substrings that plain labels must contain to be
   * shown; linked entries are always shown.
   */
  public static void frameExtend(HttpApplet app, String str[][], String choose,
                                 String para[], String gif, String one[]) throws
      IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    int n;
    int m;
    k = l = j = i = m = n = 0;

    PrintStream out = app.getOutputStream();
    DataOutputStream ou = new DataOutputStream(out);

    if (choose.compareTo("not_found") == 0 || choose.length() == 0) {

      choose = "-1";
    }
    if (Integer.parseInt(choose) == -1) {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        out.println(token[2]); // tr
        out.println(token[4]); // td

        if (str[i].length <= 2) {
          // A plain label is printed once for each element of one it contains, so a label matching
          // two elements appears twice, each time after gif; a label matching none leaves an empty
          // cell.
          for (n = 0; n < one.length; n++) {
            if (str[i][1].indexOf(one[n]) != -1) {
              out.print(gif); // gif file
              out.println(str[i][1]);
            }
          }
        } else {
          out.print(gif); // gif file
          out.print(token[6]); // <a href=
          out.print(str[0][2]); // url

          out.print("?"); // Call parameter
          out.print(str[0][3]); // String input name
          out.print(token[7]); // =
          if ((i - 1) < 10) {
            out.print("0");
            out.print(Integer.toString((i - 1), 10));
          } else {
            out.print(Integer.toString((i - 1), 10));

          }
          for (m = 0; m < para.length; m++) {
            switch (m % 2) {
              case 0:
                out.print("&" + para[m] + "=");
                break;
              case 1:
                ou.writeBytes(para[m]);
                break;
            }

          }

          out.print(token[8]); // '>'

          out.print(str[i][1]); // screen key
          out.print(token[9]); // /a
        }

        out.println(token[5]); // /td
        out.println(token[3]);

      }

      out.println(token[1]); // /table
      out.println(str[0][1]);
    } else {
      out.println(str[0][0]);
      out.println(token[0]); // table start
      for (i = 1; i < str.length; i++) {
        if (Integer.parseInt(choose.substring(0, 2)) == (i - 1)) {
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                if (flag != 0) {
                  out.println(token[2]);
                  out.println(token[4]); // td
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  if ((j + 1) < str[i].length) {
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      // Expanded links carry gif ahead of the anchor, as in the gif variant.
                      out.print(gif); // gif file
                      out.print(token[6]); // <a href=
                      out.print(str[0][2]); // url
                      out.print("?"); // Call parameter
                      out.print(str[0][3]); // String input name
                      out.print(token[7]); // =
                      if (str[i][j - 1].length() == 2)
                        out.print(-1);
                      else if (flag == 1) { // complete one screen key code
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 2) { // it will enter one folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length() - 2));

                      } else if (flag == 4) { // it will enter new folder menu
                            out.print(str[i][j - 1].substring(0,
                                               str[i][j - 1].length()));

                      } else if (flag == 5) {
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length()));
                      } else if (flag == 3) { // fine local
                        out.print(str[i][j - 1].substring(0,
                                                          str[i][j -
                            1].length() - 2));
                      }
                      for (m = 0; m < para.length; m++) {
                        switch (m % 2) {
                          case 0:
                            out.print("&" + para[m] + "=");
                            break;
                          case 1:
                            ou.writeBytes(para[m]);
                            break;
                        }
                      }
                      out.print(token[8]); // '>'
                      out.print(str[i][j]);
                      out.print(token[9]); // /a
                    } else {
                      // Plain entries in the expanded list are filtered the same way, without gif
                      // and again once per matching element; the row and cell tags are printed
                      // even when nothing matches.
                      for (n = 0; n < one.length; n++) {
                        if (str[i][j].indexOf(one[n]) != -1) {
                          out.print(str[i][j]);
                        }
                      }
                    }
                  } else {
                    for (n = 0; n < one.length; n++) {
                      if (str[i][j].indexOf(one[n]) != -1) {
                        out.print(str[i][j]);
                      }
                    }
                  }
                  out.println(token[5]); // /td
                  out.println(token[3]);
                }
                break;
              default:
                break;
            } // end switch
          } // end for loop

        } else { // this mean it need to print now screen key
          out.println(token[2]);
          out.println(token[4]); // td
          // Unselected rows apply the same filter as the collapsed view.
          if (str[i].length <= 2) {
            for (n = 0; n < one.length; n++) {
              if (str[i][1].indexOf(one[n]) != -1) {
                out.print(gif); // gif
                out.println(str[i][1]);
              }
            }

          } else {
            out.print(gif); // gif file
            out.print(token[6]); // <a href=
            out.print(str[0][2]); // url

            out.print("?"); // Call parameter
            out.print(str[0][3]); // String input name
            out.print(token[7]); // =
            if ((i - 1) < 10) {
              out.print("0");
              out.print(Integer.toString((i - 1), 10));
            } else {
              out.print(Integer.toString((i - 1), 10));

            }
            for (m = 0; m < para.length; m++) {
              switch (m % 2) {
                case 0:
                  out.print("&" + para[m] + "=");
                  break;
                case 1:
                  ou.writeBytes(para[m]);
                  break;
              }

            }

            out.print(token[8]); // '>'

            out.print(str[i][1]); // screen key
            out.print(token[9]); // /a
          }

          out.println(token[5]); // /td
          out.println(token[3]);

        }
      } // end for loop

      out.println(token[1]); // /table
      out.println(str[0][1]);

    } //end for if and else

  }


  /**
   * Reports whether privilege, read as consecutive two-character slices, contains the string
   * format.format builds from p with the pattern "00". privilege must have even length, since an
   * odd one makes the final substring run past the end and throw; an empty string returns false.
   */
  private static boolean check_privilege(int p, String privilege) {
    boolean f = false;
    int i;

    String code = format.format(p, "00");

    // Scanning continues after a match; the result only says whether any slice matched.
    for (i = 0; i < privilege.length(); i += 2) {
      if (privilege.substring(i, i + 2).equals(code))
        f = true;
    }

    return (f);
  }

  /**
   * Label-only variant; delegates to the PrintStream frameExtendx with the applet's stream.
   */
  public static void frameExtendx(HttpApplet app, String str[][], String choose)
      throws IOException {
    frameExtendx(app.getOutputStream(),str,choose);
  }
  /**
   * Servlet counterpart of the delegation above.
   */
  public static void frameExtendx(Servlet app, String str[][], String choose)
      throws IOException {
    frameExtendx(app.getOutputStream(),str,choose);
  }
  /**
   * Prints labels one per line with no table or link markup. Rows start at index 0 and str[0] is
   * an ordinary row here, so row i is selected when the first two characters of choose equal i,
   * not i - 1.
   */
  public static void frameExtendx(PrintStream out, String str[][], String choose)
      throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    k = l = j = i = 0;

    DataOutputStream ou = new DataOutputStream(out);
    if (choose.compareTo("not_found") == 0 || choose.length() == 0)
      choose = "-1";

    if (Integer.parseInt(choose) == -1) {
      // Both branches print the row's first label, so in the collapsed view each row contributes
      // exactly str[i][1] whatever its length.
      for (i = 0; i < str.length; i++) {
        if (str[i].length <= 2)
          out.println(str[i][1]);
        else
          out.println(str[i][1]);
      }

    } else {
      for (i = 0; i < str.length; i++) {
        // Choose "0102" expands str[1] here, whereas frameExtend would expand str[2].
        if (Integer.parseInt(choose.substring(0, 2)) == (i)) {
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                if (flag != 0) {
                  // Indentation is printed with print and the label with println, so each entry
                  // lands on its own line after its spaces.
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  if ((j + 1) < str[i].length) {
                    // Linked and plain entries print alike since this variant has no link markup;
                    // only the flag filter and indentation remain.
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      out.println(str[i][j]);
                    } else {
                      out.println(str[i][j]);
                    }

                  } else {
                    out.println(str[i][j]);
                  }

                }
                break;
              default:
                break;
            } // end switch
          } // end for loop

        } else { // this mean it need to print now screen key

          if (str[i].length <= 2)
            out.println(str[i][1]);
          else {

            out.println(str[i][1]);
          }

        }

      } // end for loop
    } //end for if and else

  }

  /**
   * Label-only variant filtered by one: in the collapsed view and for unselected rows, a row of
   * two or fewer elements is printed only if its label contains an element of one, while longer
   * rows are always printed.
   */
  public static void frameExtendx(HttpApplet app, String str[][], String choose,
                                  String one[]) throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    int n;

    k = l = j = i = n = 0;

    PrintStream out = app.getOutputStream();
    DataOutputStream ou = new DataOutputStream(out);

    if (choose.compareTo("not_found") == 0 || choose.length() == 0) {

      choose = "-1";
    }

    if (Integer.parseInt(choose) == -1) {

      for (i = 0; i < str.length; i++) {
        if (str[i].length <= 2) {
          // No break here, so a label is printed once per matching element of one.
          for (n = 0; n < one.length; n++) {
            if (str[i][1].indexOf(one[n]) != -1) {
              out.println(str[i][1]);
            }
          }
        } else {
          out.println(str[i][1]);
        }
      }
    } else {

      for (i = 0; i < str.length; i++) {
        if (Integer.parseInt(choose.substring(0, 2)) == (i)) {
          for (j = 0; j < str[i].length; j++) {
            switch (j % 2) {
              case 0:
                flag = parse(str[i][j], choose);
                k = str[i][j].length() / 2;
                break;
              case 1:
                if (flag != 0) {
                  if (j != 1) {
                    for (l = 1; l < k; l++)
                      out.print("&nbsp;&nbsp;");
                  }

                  if ((j + 1) < str[i].length) {
                    if (str[i][j + 1].length() > str[i][j - 1].length()) {
                      out.println(str[i][j]);
                    } else {
                      // The search stops at the first match, so an expanded plain entry is printed
                      // at most once.
                      for (n = 0; n < one.length; n++) {
                        if (str[i][j].indexOf(one[n]) != -1) {
                          out.println(str[i][j]);
                          break;
                        }
                      }
                    }

                  } else {
                    for (n = 0; n < one.length; n++) {
                      if (str[i][j].indexOf(one[n]) != -1) {
                        out.println(str[i][j]);
                        break;
                      }
                    }
                  }
                }
                break;
              default:
                break;
            } // end switch
          } // end for loop
        } else { // this mean it need to print now screen key

          if (str[i].length <= 2) {
            // Same filter without a break as in the collapsed view.
            for (n = 0; n < one.length; n++) {
              if (str[i][1].indexOf(one[n]) != -1) {
                out.println(str[i][1]);
              }
            }

          } else {

            out.println(str[i][1]);

          }
        }
      } // end for loop

    } //end for if and else

  }

  /**
   * Privilege-filtered variant; delegates with the applet's stream.
   */
  public static void frameExtendx(HttpApplet app, String str[][], String choose,
                                  String privilege) throws IOException {
    frameExtendx(app.getOutputStream(),str,choose,privilege);
  }
  /**
   * Servlet counterpart of the delegation above.
   */
  public static void frameExtendx(Servlet app, String str[][], String choose,
                                  String privilege) throws IOException {
    frameExtendx(app.getOutputStream(),str,choose,privilege);
  }
  /**
   * Prints only rows whose index passes check_privilege. Rows are indexed from 0 as in the other
   * frameExtendx overloads, and the selected row lists every label, indenting only those that
   * parse relates to choose.
   */
  public static void frameExtendx(PrintStream out, String str[][], String choose,
                                  String privilege) throws IOException {
    int flag = 0;
    int k;
    int l;
    int i;
    int j;

    k = l = j = i = 0;

    DataOutputStream ou = new DataOutputStream(out);
    if (choose.compareTo("not_found") == 0 || choose.length() == 0)
      choose = "-1";

    if (Integer.parseInt(choose) == -1) {
      for (i = 0; i < str.length; i++) {

        // A row rejected by the privilege check prints nothing in either view.
        if (check_privilege(i, privilege)) {
          if (str[i].length <= 2)
            out.println(str[i][1]);
          else {
            out.println(str[i][1]);
          }
        }
      }
    } else {
      for (i = 0; i < str.length; i++) {

        if (check_privilege(i, privilege)) {
          // Selection is tested only after the privilege check, so choose cannot expand a row the
          // privilege string excludes.
          if (Integer.parseInt(choose.substring(0, 2)) == (i)) {
            for (j = 0; j < str[i].length; j++) {
              switch (j % 2) {
                case 0:
                  flag = parse(str[i][j], choose);
                  k = str[i][j].length() / 2;
                  break;
                case 1:
                  if (flag != 0) {
                    if (j != 1) {
                      for (l = 1; l < k; l++)
                        out.print("&nbsp;&nbsp;");
                    }

                    if ((j + 1) < str[i].length) {
                      if (str[i][j + 1].length() > str[i][j - 1].length()) {
                        out.println(str[i][j]);
                      } else {
                        out.println(str[i][j]);
                      }

                    } else {
                      out.println(str[i][j]);
                    }

                  } else { // not in position
                    // Unlike the other variants, labels whose code parse rejects are still printed
                    // here, just without indentation.
                    out.println(str[i][j]);
                  }
                  break;
                default:
                  break;
              } // end switch
            } // end for loop
            continue;

          } else { // this mean it need to print now screen key
            // Unselected rows that pass the privilege check contribute their first label only.
            if (str[i].length <= 2)
              out.println(str[i][1]);
            else {
              out.println(str[i][1]);
            }

          }
        } // check privilege

      } // end for loop
    } //end for if and else

  }


}
