package com.cisco.iptplatform.cli;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static validators for CLI input. Each returns false rather than throwing on null, empty or
 * unparsable input, and most of them log the checked value together with the result.
 */
public class cmdAPIValidator
{
  private static Log log = LogFactory.getLog(cmdAPIValidator.class);
  /**
   * One shared instance serves every IPv4 and subnet mask check.
   */
  private static networkUtils netUtility = new networkUtils();

  public static final String EMAIL_ADDRESS_TOKEN = "@";
  public static final String DOMAIN_TOKEN = ".";
  public static final String LETTERS = "[a-zA-Z]+";
  public static final String LETTERS_DIGITS = "[a-zA-Z0-9]+";
  public static final String LETTERS_DIGITS_HYPHEN = "[a-zA-Z-0-9]+";

  public static final int MAX_LENGTH = 255;
  public static final String MAX_LENGTH_ERROR = "errors.parameter.maxlength";

  /**
   * Calls valid email address on each of the items in this collection.
   * 
   * @param addresses
   * @return true if all of the email addresses are valid. false if one is
   *         invalid, or if the collection is null or empty.
   */
  public static boolean isValidEmailAddress(ArrayList<String> addresses)
  {
    log.info("Validating the collection [" + addresses + "]");

    // Starts false, so a null or empty list is rejected. The loop stops at the first invalid
    // address.
    boolean result = false;

    if( addresses != null )
    {
      Iterator<String> iterator = addresses.iterator();
      while (iterator.hasNext())
      {
        String address = iterator.next();
        result = isValidEmailAddress(address);
        if(!result)
        {
          break;
        }
      }
    }
    
    return result;
  }

  /**
   * Checks for valid email address.<br>
   * The address must contain exactly one @ symbol, no white space, and a
   * domain with at least two labels.
   * @param address
   * @return true if valid address.
   */
  public static boolean isValidEmailAddress(String address)
  {
    boolean result = false;

    if( containsData(address) )
    {
      StringTokenizer tokens = new StringTokenizer(address, EMAIL_ADDRESS_TOKEN);

      // Ensure there is only one @ symbol and no whitespace
      if( tokens.countTokens() == 2 && !containsWhiteSpace(address) && address.indexOf(EMAIL_ADDRESS_TOKEN) == address.lastIndexOf(EMAIL_ADDRESS_TOKEN) )
      {
        result = isValidEmailAccount(tokens.nextToken()) && isValidEmailDomain(tokens.nextToken());
      }
    }

    log.info("[" + address + "] = " + result);

    return result;
  }

  private static boolean isValidEmailAccount(String account)
  {
    // No checking for this for now
    return true;
  }

  /**
   * Requires at least two non-empty dot-separated labels: "example.com" passes and "localhost"
   * fails.
   */
  private static boolean isValidEmailDomain(String domain)
  {
    boolean result = false;
    StringTokenizer tokens = new StringTokenizer(domain, DOMAIN_TOKEN);

    if( tokens.countTokens() > 1 )
    {
      result = true;
    }

    return result;
  }

  /**
   * Checks for white space<br>
   * This uses a regular expression and logs that input was validated. If you
   * don't want this to be logged call the overloaded method.
   * 
   * @param input
   * @return true if input contains white space. false if it does not or if
   *         input is null.
   */
  public static boolean containsWhiteSpace(String input)
  {
    return containsWhiteSpace(input, true);
  }

  /**
   * Checks for white space<br>
   * This uses a regular expression.
   * 
   * @param input
   * @param logging
   * @return true if input contains white space. false if it does not or if
   *         input is null.
   */
  public static boolean containsWhiteSpace(String input, boolean logging)
  {
    boolean result = false;

    if( input != null )
    {
      // matches() must cover the whole string, hence the leading and trailing .* around the
      // whitespace class.
      result = input.matches(".*\\s+.*");
    }

    // Callers handling secrets pass false so the raw value never reaches the log.
    if( logging )
    {
      log.info("[" + input + "] contains white space = " + result);
    }

    return result;
  }

  /**
   * Checks if input contains data (nonempty string).<br>
   * This method logs that input was validated. If you
   * don't want this to be logged call the overloaded method.
   *
   * @param input
   * @return true if non-empty string. false if it is empty or null.
   */
  public static boolean containsData(String input)
  {
    return containsData(input, true);
  }

  /**
   * Checks if input contains data (nonempty string).
   *
   * @param input
   * @param logging
   * @return true if non-empty string. false if it is empty or null.
   */
  public static boolean containsData(String input, boolean logging)
  {
    boolean result = input != null && input.length() > 0;
    
    if (logging)
    {
      log.info("[" + input + "] contains data = " + result);
    }

    return result;
  }
  /**
   * Checks for valid month, day, year, hour, minute and second.<br>
   * Validates entries are digits, with non-lenient checking.<br>
   * 
   * @param year
   *          ie, 2005
   * @param month
   *          January = 1, ..., December = 12
   * @param day
   *          1, ..., 31
   * @param hour
   *          0, ..., 23
   * @param minute
   *          0, ..., 59
   * @param second
   *          0, ..., 59
   * @return true if valid date.
   */
  public static boolean isValidDate(String year, String month, String day, String hour, String minute, String second)
  {
    boolean result = false;
    // clear() drops the current time, so fields that are not set, such as milliseconds, start at
    // zero. Non-lenient mode makes out-of-range fields fail instead of rolling over. Without it,
    // day 30 of month 2 would become a day in March.
    GregorianCalendar cal = new GregorianCalendar();
    cal.clear();
    cal.setLenient(false);

    try
    {
      // Note that month is zero based
      cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day), Integer.parseInt(hour), Integer.parseInt(minute), Integer.parseInt(second));

      // Throws IllegalArgumentException
      cal.getTime();

      // If we made it this far, its valid date
      result = true;
    }
    catch (NumberFormatException ex)
    {
      // Do nothing because result is still false
    }
    catch (IllegalArgumentException ex)
    {
      // Do nothing because result is still false
    }

    log.info(year + ":" + month + ":" + day + ":" + hour + ":" + minute + ":" + second + " = " + result);

    return result;
  }

  /**
   * Same as the six-argument form with seconds fixed at zero.
   */
  public static boolean isValidDate(String year, String month, String day, String hour, String minute )
  {
    return isValidDate( year, month, day, hour, minute, "0" );
  }

  
  /**
   *
   * Validates that each label of the hostname follows the RFC 1035 rules.<br>
   * <ul>
   * <li>Labels must start with a letter, end with a letter or digit, and have
   * as interior characters only letters, digits, and hyphen.</li>
   * <li>Labels must be 63 characters or less.</li>
   * </ul>
   * 
   * @param hostname
   *          the hostname (ie host1.example).
   * @return true if valid hostname.
   */
  public static boolean isValidHostname(String hostname)
  {
    // Stays false if the name yields no labels at all, such as "." alone. Otherwise every label
    // must pass, and the first failing label ends the loop with false.
    boolean result = false;

    if( containsData(hostname) && !hostname.startsWith(DOMAIN_TOKEN) && hostname.indexOf(DOMAIN_TOKEN + DOMAIN_TOKEN) < 0 )
    {
      StringTokenizer tokens = new StringTokenizer(hostname, DOMAIN_TOKEN);
      String label = null;
      int labelLength = 0;

      while (tokens.hasMoreTokens())
      {
        // Loop through each label and validate based on rules above
        label = tokens.nextToken();
        labelLength = label.length();

        // No empty labels
        if( label != null && label.trim().length() != 0 )
        {
          // Special case this one because substring would error
          if( label.length() == 1 && label.matches(LETTERS) )
          {
            result = true;
          }
          // Special case this one because substring would error
          else if( label.length() == 2 && label.substring(0, 1).matches(LETTERS) && label.substring(1, 2).matches(LETTERS_DIGITS) )
          {
            result = true;
          }
          // Begin with an alpha character. Ends with an alpha or numeric
          // character.
          // Any number of hyphens in between permitted. Must be <= 63 chars
          else if( 
              label.substring(0, 1).matches(LETTERS) &&
              label.substring(1, labelLength - 1).matches(LETTERS_DIGITS_HYPHEN) &&
              label.substring(labelLength - 1, labelLength).matches(LETTERS_DIGITS) &&
              labelLength < 64 )
          {
            result = true;
          }
          else
          {
            result = false;
            break;
          }
        }
        else
        {
          result = false;
          break;
        }
      }
    }

    log.info("[" + hostname + "] = " + result);

    return result;
  }

  /**
   * Checks for valid account name.<br>
   * 
   * 
   * @param name
   *          Can not be null nor contain white space.
   * @return true if it is a valid account name.
   */
  public static boolean isValidAccountName(String name)
  {
    boolean result = false;

    if( containsData(name) && !containsWhiteSpace(name) )
    {
      result = true;
    }

    log.info("[" + name + "] valid account name = " + result);

    return result;
  }

  /**
   * Checks for valid password.<br>
   * 
   * 
   * @param password
   *          Can not be null nor contain white space.
   * @return true if it is a valid password.
   */
  public static boolean isValidPassword(String password)
  {
    boolean result = false;

    // Both checks run with logging off, and the log line below prints a fixed word, so the
    // password text is never logged.
    if( containsData(password, false) && !containsWhiteSpace(password, false) )
    {
      result = true;
    }

    log.info("[password] = " + result);

    return result;
  }

  /**
   * Checks for valid directory.<br>
   * 
   * 
   * @param directory
   *          Can not be null nor contain white space.
   * @return true if it is a valid directory.
   */
  public static boolean isValidDirectory(String directory)
  {
    boolean result = false;

    if( containsData(directory) && !containsWhiteSpace(directory) )
    {
      result = true;
    }

    log.info("[" + directory + "] = " + result);

    return result;
  }

  /**
   * Checks to see if the given filename is within the given directory.<br>
   * 
   * 
   * @param file
   *          Can not be null.
   * @param directory
   *          Can not be null.
   * @return true if the file is within the directory.
   */
  public static boolean isFileWithinDirectory(String file, String directory)
  {
    boolean result = false;

    if( containsData(file) && containsData(directory) )
    {
      try
      {
        // Canonical paths resolve "..", "." and symbolic links first, so "/backup/../etc/x" is
        // compared as "/etc/x".
        String completePath = new File(file).getCanonicalPath();
        String container = new File(directory).getCanonicalPath();
        // Compare whole path components so a sibling with the same prefix does not match
        String containerPrefix = container.endsWith(File.separator) ? container : container + File.separator;
        
        // Equality accepts the directory itself. A root container such as "/" already ends with
        // the separator, so it is not doubled.
        if( completePath.equals(container) || completePath.startsWith(containerPrefix) )
        {
          result = true;
        }
      }
      catch (IOException ex)
      {
        log.error("could not validate [" + file + "]");
      }
    }

    log.info("[" + file + "] within [" + directory + "] = " + result);

    return result;
  }

  /**
   * Checks for valid IPv4 address.<br>
   * 
   * @param address
   *          The IP Address.
   * @return true if valid network IP address. false is invalid.
   */
  public static boolean isValidIPv4(String address)
  {
    boolean result = false;

    if( containsData(address) )
    {
      result = netUtility.isIPv4address(address);
    }

    log.info("[" + address + "] = " + result);

    return result;
  }

  /**
   * This calls isValidIPv4 and isValidHostname on host.
   * 
   * @param host
   * @return true if either of above method calls return true.
   */
  public static boolean isValidHost(String host)
  {
    return isValidIPv4(host) || isValidHostname(host);
  }

  /**
   * Checks for valid subnet mask.
   * 
   * @param mask
   *          The Subnet Mask Address.
   * @return true if valid network mask. false is invalid.
   */
  public static boolean isValidSubnetMask(String mask)
  {
    boolean result = false;

    if( containsData(mask) )
    {
      // The mask check runs only once the value is a well-formed IPv4 address.
      result = netUtility.isIPv4address(mask) && netUtility.isValidIPMask(mask);
    }

    log.info("[" + mask + "] = " + result);

    return result;
  }

  /**
   * Checks if value is a valid integer within given range.<br>
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid integer value within provided range.
   */
  public static boolean isValidInteger(int value, int lowEnd, int highEnd)
  {
    // Both ends are inclusive. If lowEnd exceeds highEnd, no value passes.
    boolean result = value >= lowEnd && value <= highEnd;

    log.info("[" + value + "] within range [" + lowEnd + "] and [" + highEnd + "] = " + result);
    return result;
  }

  /**
   * Checks if value is a valid integer within given range.<br>
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid integer value within provided range.
   */
  public static boolean isValidInteger(Integer value, int lowEnd, int highEnd)
  {
    boolean result = false;

    if( value != null )
    {
      result = isValidInteger(value.intValue(), lowEnd, highEnd);
    }
    else
    {
      log.info("Null value given");
    }

    return result;
  }

  /**
   * Checks if value is a valid integer within given range.<br>
   * 
   * This method parses the string into an integer and then call the
   * isValidInteger(int, int, int) method.
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid integer value within provided range.
   */
  public static boolean isValidInteger(String value, int lowEnd, int highEnd)
  {
    boolean result = false;

    // Do this in a try/catch block so we do not need to validate
    // each response.
    try
    {
      // Integer.valueOf throws on null, on non-numeric text and on values outside int range such
      // as "3000000000". All of these are caught and give false.
      result = isValidInteger(Integer.valueOf(value), lowEnd, highEnd);
    }
    catch (Exception ex)
    {
      log.info(value + " could not be parsed and validated", ex);
    }

    return result;
  }

  /**
   * Checks if value is a valid double within given range.<br>
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid double value within provided range.
   */
  public static boolean isValidDouble(double value, double lowEnd, double highEnd)
  {
    // Any comparison with NaN is false, so NaN is always out of range.
    boolean result = value >= lowEnd && value <= highEnd;

    log.info("[" + value + "] within range [" + lowEnd + "] and [ " + highEnd + "] = " + result);
    return result;
  }

  /**
   * Checks if value is a valid double within given range.<br>
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid double value within provided range.
   */
  public static boolean isValidDouble(Double value, double lowEnd, double highEnd)
  {
    boolean result = false;
    if( value != null )
    {
      result = isValidDouble(value.doubleValue(), lowEnd, highEnd);
    }
    else
    {
      log.info("Null value given");
    }

    return result;
  }

  /**
   * Checks if value is a valid double within given range.<br>
   * 
   * This method parses the string into a double and then call the
   * isValidDouble(double, double, double) method.
   * 
   * @param value
   * @param lowEnd
   *          lower end of range, inclusive.
   * @param highEnd
   *          high end of range, inclusive.
   * @return true if valid double value within provided range.
   */
  public static boolean isValidDouble(String value, double lowEnd, double highEnd)
  {
    boolean result = false;

    // Do this in a try/catch block so we do not need to validate
    // each response.
    try
    {
      // Catching Exception also covers the NullPointerException that Double.valueOf raises on
      // null. "NaN" parses but then fails the range check.
      result = isValidDouble(Double.valueOf(value), lowEnd, highEnd);
    }
    catch (Exception ex)
    {
      log.info("[" + value + "] could not be parsed and validated", ex);
    }

    return result;
  }

  /**
   * Checks for valid policy value data.<br>
   * 
   * 
   * @param data
   * @return true if it is a valid policy data value. Policy data letters, digits and hyphen.
   */  
  public static boolean isValidPolicyData(String data)
  {
    boolean result = false;

    if( containsData(data)  && 
        !containsWhiteSpace(data) && //allow alphanumeric characters and hyphen
         data.matches(LETTERS_DIGITS_HYPHEN) )    
    {
      result = true;
    }

    log.info("[" + data + "] is valid policy data = " + result);

    return result;
  }  
}
