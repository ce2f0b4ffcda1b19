/*
 * Compares the current size of every file and directory under a path with sizes recorded earlier
 * in a file. It reports what went missing, and what grew or shrank by at least a threshold in KB.
 * executeCmd asks for confirmation, runs du through GetCurrentDiskUsage and parses the output into
 * a path-to-DirSize map. UpdateDiskSpaceTree then walks the recorded file, listing missing paths
 * and turning each matched map entry into a byte difference or dropping it. DisplayTree sorts what
 * remains and prints growth, then decrease, through cmdUtils pagination. The running du process is
 * kept in a field so destroyCmd can end it.
 */
package com.cisco.iptplatform.cli;

import com.cisco.cpi.common.util.cmExecCommand;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Command that compares the current disk usage of a path against
 * a previously recorded disk utilization file.
 */
public class cmdCheckDiskUsage
{
   private static Log m_log = LogFactory.getLog( cmdDumpFile.class );

   cmExecCommand m_Exec = new cmExecCommand();

   /**
    * Volatile so that a thread calling destroyCmd sees the process started in GetCurrentDiskUsage.
    * It is null until the first du run.
    */
   private volatile Process m_Process = null;

   /**
    * Private class to represent the space information about a file or directory 
    * (holds information about the size in bytes).
    * Information about the files is stored in the hashmap by the path. 
    */
   class DirSize 
   {
      public long m_lBytes; 
   }
   
   public String executeCmd( String sPath, String sOriginalDiskUsageFile, String[] sGrowthLimitKB ) 
   {
      cmdUtils.ResetPagination();
      
	   try  
	   {
         System.out.println( "\nThis command may use a considerable amount of I/O\n" + 
                             "and running it may impact system performance.\n" + 
                             "\nIt is highly recommended that this command be\n" + 
                             "run off-hours.\n" );
         
         System.out.print("Continue (y/n)?");
         // Reads a single byte from standard input. Only y or Y continues; any other key, or a
         // read error, cancels.
         int iVal = System.in.read(); System.out.println( (char)iVal );
         if( ! Character.toString( (char) iVal ).equalsIgnoreCase( "y" ) )
         {
            System.out.println( "\nCommand canceled\n" );
            return "";
         }
	   }
	   catch (IOException e1) 
	   {
         System.out.println( "\nCommand canceled\n" );
         return "";
	   }

      String sCurrentDiskUsage = GetCurrentDiskUsage( sPath );
      // The default threshold is 100 KB. Only the first element of sGrowthLimitKB is used, and a
      // non-numeric value keeps the default.
      long lGrowthLimitKB = 100;
       
      try
      {
         if( sGrowthLimitKB != null && 
             sGrowthLimitKB.length > 0 )
            lGrowthLimitKB = Long.parseLong( sGrowthLimitKB[0] );
      }
      catch( NumberFormatException e )
      {
         // Do nothing, use default growth limit
      }
       
      System.out.println( "\nUsing minimum file size value of " + lGrowthLimitKB + " KB" );

      // GetCurrentDiskUsage returns an empty string for a null path, a non-zero du exit or an I/O
      // failure, so all of those end here.
      if( sCurrentDiskUsage == null || sCurrentDiskUsage.length() == 0 ) 
      {
         String sError = "Disk analysis failed";
         m_log.error( sError );   
         System.out.println( sError );
         return sError;
      }
      
      String sOriginalDiskUsage = cmdUtils.ReadFile( sOriginalDiskUsageFile );
      if( sOriginalDiskUsage.length() == 0 )
      {
         String sError = "Disk analysis failed, disk utilization file is missing or empty";
         m_log.error( sError );
         System.out.println( sError );
         return sError;
      }

      HashMap MapCurrentUsage = null;

      MapCurrentUsage = BuildDiskSpaceTree( sCurrentDiskUsage );
      if( MapCurrentUsage == null )
      {
         String sError = "Disk analysis failed, unable to calculate current disk usage";
         m_log.error( sError );
         System.out.println( sError );
         return sError;
      }

      // A false result means pagination of the missing-file list stopped, so nothing more is
      // displayed.
      boolean bResult = UpdateDiskSpaceTree( MapCurrentUsage, sOriginalDiskUsage, lGrowthLimitKB );
      if( bResult )
         DisplayTree( MapCurrentUsage, sPath, lGrowthLimitKB );

      return "";
   }
   
   private final String GetCurrentDiskUsage( String sPath )
   {
      if( sPath == null )
         return "";

      // du runs at nice 19 through sudo. -b reports bytes, -x stays on one filesystem, -a lists
      // files as well as directories, --separate-dirs leaves subdirectory sizes out of each
      // directory, and -- stops a path that begins with a dash from being read as an option.
      ProcessBuilder pb = new ProcessBuilder( "/bin/nice", "-n", "19", "/usr/bin/sudo", "/usr/bin/du",
                                              "-b", "-x", "-a", "--separate-dirs", "--", sPath );
      // stderr is merged into the same stream, so one loop drains both. Merged lines without a
      // numeric size, a tab and a path are skipped when parsed.
      pb.redirectErrorStream( true );

      try
      {
         m_Process = pb.start();
         StringBuilder sb = new StringBuilder();
         InputStreamReader reader = new InputStreamReader( m_Process.getInputStream() );
         try
         {
            char[] buf = new char[8192];
            int n;
            // The whole output is read before waitFor, so the child is not left blocked on a full
            // pipe.
            while( ( n = reader.read( buf ) ) != -1 )
               sb.append( buf, 0, n );
         }
         finally
         {
            reader.close();
         }

         // Output is kept only on exit status 0. Any other status falls through to the empty
         // string.
         if( m_Process.waitFor() == 0 )
         {
            return sb.toString();
         }
      }
      catch( IOException e )
      {
         m_log.error( "Unable to run disk usage command: " + e.getMessage() );
      }
      catch( InterruptedException e )
      {
         // Restores the interrupt flag and falls through to return an empty string.
         Thread.currentThread().interrupt();
      }
      
      return "";
   }

   private final HashMap BuildDiskSpaceTree( String sCurrentDiskUsage ) 
   {
      // Each line is a byte count, a tab and a path, for example "4096\t/var/log". Lines that do
      // not split into exactly two fields, or whose size is not numeric, are skipped. A repeated
      // path keeps its last size.
      String[] sLines = sCurrentDiskUsage.split( "\n" );

      HashMap MapCurrentDisk = new HashMap( 55000 );
      
      for( int i = 0; i < sLines.length; ++i )
      {
         String sData[] = sLines[i].split( "\t" );
         if( sData.length == 2 )
         {
            long lBytes;
            try { lBytes = Long.parseLong( sData[0] ); } catch( NumberFormatException nfe ){ continue; }
 
            DirSize ds = new DirSize();
            ds.m_lBytes = lBytes;
            MapCurrentDisk.put( sData[1], ds );
      } }
      
      return MapCurrentDisk;
   }
   
   private final boolean UpdateDiskSpaceTree( HashMap MapCurrentUsage, String sOriginalDiskUsage, long lGrowthLimitKB )
   {
      // The recorded file uses the same size, tab, path format as the du output.
      String[] sLines = sOriginalDiskUsage.split( "\n" );
      boolean bFirst = true;
      
      DirSize ds = new DirSize();
      
      for( int i = 0; i < sLines.length; ++i )
      {
         String sData[] = sLines[i].split( "\t" );
         if( sData.length == 2 )
         {
            long lBytes;
            try { lBytes = Long.parseLong( sData[0] ); } catch( NumberFormatException nfe ){ continue; }
            
               ds = (DirSize) MapCurrentUsage.get( sData[1] );
               // bFirst makes the missing-files header print once, before the first path that has
               // no current entry.
               if( ds == null && bFirst )
               {
                  bFirst = false;
                  String sError = "Missing files or directories:\n\n";
                  m_log.error( sError );
                  cmdUtils.Paginate( sError );
               }
               
               if( ds == null )
               {
                  bFirst = false;
                  // Sizes are shown in whole KB by integer division and right-aligned to 8
                  // characters, so 2047 bytes shows as 1.
                  String sBytes = cmdUtils.AllignRight( Long.toString( lBytes / 1024 ), 8 );
                  String sError = sBytes + " KB " + sData[1] + "\n";
                  m_log.error( sError );
                  if( ! cmdUtils.Paginate( sError ) ) 
                     return false;
               }
               else            
               {
                  // The difference is current minus recorded, so growth is positive. For example,
                  // 512000 now against 300000 recorded gives 212000 bytes, which is 207 KB; at the
                  // default 100 KB limit it is kept and replaces the absolute size. Paths that
                  // exist only now are never visited here, so they keep their absolute size and
                  // later show as growth.
                  long lDiffBytes = ds.m_lBytes - lBytes;
                  
                  // Keep only entries whose size changed by at least the limit
                  if( Math.abs( lDiffBytes ) / 1024 >= lGrowthLimitKB )
                  {
                     ds.m_lBytes = lDiffBytes;
                  }
                  else
                     MapCurrentUsage.remove( sData[1] );
            } 
         }
      }
      
      // A blank line closes the missing list only if that list was started.
      if( ! bFirst )
      {
         if( ! cmdUtils.Paginate( "\n" ) ) 
            return false;
      }

      return true;
   }
   
   private final void DisplayTree( HashMap InputMap, String sPath, long lGrowthLimitKB )
   {
      if( InputMap.isEmpty() ) 
      {
         System.out.println( "\nExisting files for [" + sPath + "] have not grown or shrunk\n" );
         return;
      }
      
      // The TreeMap orders output by path string.
      TreeMap tm = new TreeMap( InputMap );
      
      // The decrease pass runs only if paging through the growth pass was not stopped.
      if( DumpHash( tm, true, lGrowthLimitKB ) )
         DumpHash( tm, false, lGrowthLimitKB );
   }
 
   private final boolean DumpHash( TreeMap InputMap, boolean bGrowth, long lGrowthLimitKB )
   {
      boolean bFirst = true;
      Iterator it = InputMap.keySet().iterator();
      while( it.hasNext() )
      {
         String sKey = (String)it.next();
         // The growth pass keeps sizes of at least the limit in KB, and the decrease pass keeps
         // sizes of at most minus the limit. For example, -150000 bytes is -146 KB and is listed
         // at a 100 KB limit. At that limit a zero difference is skipped by both passes.
         DirSize ds = (DirSize)InputMap.get( sKey );

         // Check for growth of file to collect
         if( ( bGrowth && ( ds.m_lBytes < 0 || ds.m_lBytes / 1024 < lGrowthLimitKB ) ) ||
             ( !bGrowth && ( ds.m_lBytes > 0 || ds.m_lBytes / 1024 > -lGrowthLimitKB ) ) )
            continue;
             
         if( bFirst && bGrowth && ds.m_lBytes > 0 )
         {
               bFirst = false;
               String sMsg = "\nDirectory/File growth in KB:\n\n";
               m_log.info( sMsg );
               if( ! cmdUtils.Paginate( sMsg ) ) 
                  return false;
         }
         
         if( bFirst && ! bGrowth && ds.m_lBytes < 0 )
         {
               bFirst = false;
               String sMsg = "\nDirectory/File decrease in KB:\n\n";
               m_log.info( sMsg );
               if( ! cmdUtils.Paginate( sMsg ) ) 
                  return false;
         }
         
         String sBytes = cmdUtils.AllignRight( Long.toString( ds.m_lBytes / 1024 ), 8 );
         String sMsg = sBytes + " KB " + sKey + "\n";
         m_log.info( sMsg );
         if( ! cmdUtils.Paginate( sMsg ) ) 
            return false;
      }

      // The closing blank line is paginated even when no entry matched in this pass.
      if( ! cmdUtils.Paginate( "\n" ) ) 
         return false;
      
      return true;
   }

   /**
    * The stream setters do nothing, getExitValue always returns 0 and getExitString always returns
    * an empty string. Output goes straight to System.out.
    */
   public void setProcOutStream( StreamGobbler sg )
   {
      return;
   }
   
   public void setProcInStream( StreamGobbler sg )
   {
      return;
   }    

   public int getExitValue()
   {
      return 0;
   }
   
   public String getExitString()
   {
      return "";
   }

   public void destroyCmd() throws Throwable
   {
      m_log.debug( "cmdCheckDiskUsage: <ctrl-c> detected" );
      m_Exec.Destroy();
      // The volatile field is read once, so the null check and destroy act on the same process.
      Process p = m_Process;
      if( p != null )
         p.destroy();
      return;
   }
}
