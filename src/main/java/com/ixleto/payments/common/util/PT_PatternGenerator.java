/*
 * Generates text variants from an input string in two ways. mGenerateHeuristicPattern looks up
 * stored regex keys that occur in the lowercased input, each mapped to comma-separated replacement
 * values, and substitutes them one key at a time, all keys together, and, when three or more keys
 * match, in smaller key combinations, collecting the results in a set. mGenerateAbbreviation
 * splits a multi-word string, cuts each word not on a stored exclude list to its first letter, and
 * joins the parts once per stored separator style. Both read their rule tables from
 * PT_StaticEntity_DS on every call and keep no state besides the logger.
 */
package com.ixleto.payments.common.util;

import com.ixleto.payments.common.PT_Constants;
import com.ixleto.payments.data.PT_StaticEntity_DS;
import com.ixleto.payments.exception.PT_InsufficientInputException;
import com.ixleto.payments.exception.PT_InvalidInputException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PT_PatternGenerator {  
     
     private static PT_Logger mPtLog = PT_Logger.getInstance(PT_PatternGenerator.class.getName());
     private static boolean isDebugEnabled = mPtLog.isDebugEnabled();
     
     /**
      * Returns null, not an empty set, when no stored key matches, because the result set is only
      * created inside the match branch. Null or empty input raises PT_InsufficientInputException
      * and a single character raises PT_InvalidInputException; any other failure leaves wrapped in
      * RuntimeException.
      */
     public static Set<String> mGenerateHeuristicPattern(String pString) throws PT_InsufficientInputException,
             PT_InvalidInputException {
         
          Set<String>     lPatternList = null;
          Map<String,String>    lMatchedRegPattern= null;
           
          
          try{
               if(pString==null||pString.isEmpty()){
                    throw new PT_InsufficientInputException(PT_Constants.INSUFFICIENT_INPUT_EXCEP);
               }  else if(pString.length()==1) {
                    throw new PT_InvalidInputException(PT_Constants.INVALIDINPUT_EXCEP);                    
               }
             
               // Matching runs on a lowercased copy inside the helper, and the next line
               // lowercases pString too, so the replacements below act on the same text that was
               // matched.
               lMatchedRegPattern = mGetRecordsOfPreRegPatterns(pString);
               pString = pString.toLowerCase();
               
               if(lMatchedRegPattern.size()>0) {   
                    lPatternList = new HashSet<String>();
                    Iterator<Map.Entry<String, String>> lIterate = lMatchedRegPattern.entrySet().iterator();
                    // lKeyArr fixes one key order taken from the HashMap's iteration; that order
                    // decides which substitution is applied first in the combined passes, and a
                    // later key's regex runs on text already changed by earlier keys.
                    List<String> lKeyArr = new ArrayList<String>();  
                    while (lIterate.hasNext()) {
                         Map.Entry<String, String> lEntry = lIterate.next();
                         String lValue = lEntry.getValue();
                         lKeyArr.add(lEntry.getKey());
                         List<String> lLstVal = PT_Util.mAddStringToList(lValue, ","); 
                         for(String lVal:lLstVal) {
                              // Single-key variants: every match of the regex key is replaced with
                              // one value at a time, so a key with values "x,y" adds two strings.
                              // replaceAll reads the value as a replacement string, so a '$' or
                              // '\' in it is interpreted rather than copied literally.
                              lPatternList.add(pString.replaceAll(lEntry.getKey(), lVal));
                         }                       
                    }
                    // Check for combination of set of values
                    
                    if(lMatchedRegPattern.size()==1) {
                         // With only one matching key, the single-key variants are already the
                         // full result.
                         return lPatternList;
                    }else {    
                         int lCount = 0;
                         List<String> lSubPatternList = null;
                         List<String> lTempPattern = null;                         
                         // Builds the full cross product over all matched keys: the first pass
                         // seeds the list from the input, and each later pass applies every value
                         // of the next key to every string built so far. For keys with 2 and 3
                         // values this gives 2 strings, then 6.
                         for (int i = 0; i < lMatchedRegPattern.size(); i++) {
                              if(i==0) {
                                   lSubPatternList = new ArrayList<String>();
                                   String lValue = lMatchedRegPattern.get(lKeyArr.get(i));
                                   
                                   List<String> lLstVal = PT_Util.mAddStringToList(lValue, ","); 
                                   for(String lVal:lLstVal) {
                                        lSubPatternList.add(pString.replaceAll(lKeyArr.get(i), lVal));
                                   } 
                              } else {
                                   lTempPattern = new ArrayList<String>();                                   
                                   for(String lVal:lSubPatternList) {
                                        String lValue = lMatchedRegPattern.get(lKeyArr.get(i));
                                        
                                        List<String> lLstVal = PT_Util.mAddStringToList(lValue, ","); 
                                        for(String lTempVal:lLstVal) {
                                             lTempPattern.add(lVal.replaceAll(lKeyArr.get(i),lTempVal));
                                        }                                   
                                         
                                   }  
                              }
                              // Swaps in the list built in this pass so the next key works on the
                              // accumulated strings; the i>0 test keeps the seed list after the
                              // first pass.
                              if(lSubPatternList!=null && (!lSubPatternList.isEmpty()) && i>0 ){
                                   lSubPatternList = null;
                                   lSubPatternList = lTempPattern;
                              }                                                                                                                           
                         }                                  
                         
                         // Adds the all-keys combinations; the set drops any string already
                         // produced.
                         lPatternList.addAll(lSubPatternList);
                         // With two keys, the single-key variants plus the pair cover every
                         // combination.
                         if(lMatchedRegPattern.size()==2) {
                              return lPatternList;
                         }else {                   
                              Map<String,String> lCombKeys = null;
                              List<String>lRemainKeys = null;
                              List<Map<String,String>> lCombKeysList = new ArrayList<Map<String,String>>();
                              // For three or more keys, builds key subsets of size lCnt, from 2 up
                              // to one less than the key count. Each subset holds one anchor key
                              // plus lCnt-1 keys taken as a run from the other keys, starting at
                              // lMainCnt and wrapping to the start of the list. With keys A,B,C,D
                              // and anchor A, lCnt=3 gives {A,B,C}, {A,C,D} and {A,D,B}.
                              for(int lCnt=2;lCnt<lMatchedRegPattern.size();lCnt++) {
                                   for (int i=0;i<lKeyArr.size();i++) {                       
                                        String lSingleKey = lKeyArr.get(i);
                                        String lSingleValue = lMatchedRegPattern.get(lKeyArr.get(i));
                                             
                                        lRemainKeys = new ArrayList<String>();                  
                                        // Remaining keys are all keys but the anchor, kept in
                                        // lKeyArr order, which is what the wrap-around runs index
                                        // into.
                                        for(String lKey:lKeyArr) {
                                            
                                             if(lKeyArr.get(i)!= null && (!lKeyArr.get(i).equals(lKey))) {
                                                  lRemainKeys.add(lKey);
                                             }                      
                                        }
                                        
                                        for(int lMainCnt = 0;lMainCnt<lRemainKeys.size();lMainCnt++){
                                             int lTempCnt1 = 0;
                                             int lTempCnt2 = 0;
                                             int lChildCnt = 0;                            
                                             lCombKeys = new HashMap<String,String>();
                                             // Takes lCnt-1 keys: first the one at lMainCnt, then
                                             // the following ones, with lTempCnt2 wrapping to 0 at
                                             // the end of lRemainKeys. With 3 remaining keys,
                                             // lMainCnt=2 and lCnt=3, it picks index 2 and then
                                             // index 0.
                                             while(lChildCnt<(lCnt-1)) {
                                                  if(lTempCnt1 == 0) {
                                                       lCombKeys.put(lRemainKeys.get(lMainCnt), lMatchedRegPattern.get(lRemainKeys.get(lMainCnt)));
                                                       lTempCnt2 = lMainCnt;
                                                       lTempCnt2++;
                                                       if(lTempCnt2 ==lRemainKeys.size() ) {
                                                            lTempCnt2 = 0;
                                                       }
                                                  } else{                                               
                                                                 lCombKeys.put(lRemainKeys.get(lTempCnt2), lMatchedRegPattern.get(lRemainKeys.get(lTempCnt2)));
                                                                 lTempCnt2++;
                                                                 if(lTempCnt2 ==lRemainKeys.size() ) {
                                                                      lTempCnt2 = 0;
                                                                 }
                                                  }
                                                  lChildCnt++;
                                                  lTempCnt1++; 
                                             }
                                             lCombKeys.put(lSingleKey, lSingleValue);
                                             // The same subset can be added more than once, from
                                             // different anchors or runs; the result HashSet
                                             // absorbs the repeated strings.
                                             lCombKeysList.add(lCombKeys);
                                        }                               
                                   }
                              }
                              
                              Map<String,String> lComb = null;
                              // Each subset gets the same cross-product treatment as the full key
                              // set, but its key order comes from the subset map's own iteration,
                              // not from lKeyArr.
                              for(int count=0;count<lCombKeysList.size();count++) {                  
                                   lComb = lCombKeysList.get(count);    
                                   
                                   List<String> lSubPatternSingList = null;
                                   List<String> lTempSinglePattern = null;                      
                                   List<String> lKeys = new ArrayList<String>();  
                                   Iterator<Map.Entry<String, String>> lIter = lComb.entrySet().iterator();           
                                   while (lIter.hasNext()) {
                                        Map.Entry<String, String> lEntry = lIter.next();
                                        lKeys.add(lEntry.getKey());                             
                                   }                             
                                   
                                   for (int i=0;i<lComb.size();i++) {
                                        if(i==0) {
                                             lSubPatternSingList = new ArrayList<String>();
                                             String lValue = lComb.get(lKeys.get(i));
                                             
                                             List<String> lLstVal = PT_Util.mAddStringToList(lValue, ","); 
                                             for(String lVal:lLstVal) {                            
                                                  lSubPatternSingList.add(pString.replaceAll(lKeys.get(i), lVal));                           
                                             } 
                                         
                                        } else {
                                             lTempSinglePattern = new ArrayList<String>();
                                             
                                             for(String lVal:lSubPatternSingList) {                        
                                                  String lValue = lComb.get(lKeys.get(i));
                                                  
                                                  List<String> lLstVal = PT_Util.mAddStringToList(lValue, ","); 
                                                  for(String lTempVal:lLstVal) {
                                                       lTempSinglePattern.add(lVal.replaceAll(lKeys.get(i),lTempVal));
                                                  } 
                                             }
                                        }
                                        // Same swap as in the full cross product: after the first
                                        // key, the next key works on the strings built in this
                                        // pass.
                                        if(lSubPatternSingList!=null && (!lSubPatternSingList.isEmpty()) && i>0 ){
                                             lSubPatternSingList = null;
                                             lSubPatternSingList = lTempSinglePattern;
                                        }                                       
                                   }
                                   // Adds this subset's variants to the shared result set.
                                   lPatternList.addAll(lSubPatternSingList);
                              } 
                         }                          
                    } 
               }
               mPtLog.debug("Patter list"+lPatternList);
               
          } catch (PT_InsufficientInputException pEx) {             
               mPtLog.error("PT_InsufficientInputException:"+pEx);          
               throw pEx;
          } catch (Exception pEx) {
               mPtLog.error("Exception:"+pEx);
               if(pEx instanceof PT_InvalidInputException) {
                    throw (PT_InvalidInputException) pEx;
               }
               throw new RuntimeException(pEx);
          }     
          
          return lPatternList;
     
     }
     
     /**
      * Keeps only the stored key/value pairs whose key, used as a regex, is found anywhere in the
      * lowercased input; the key is wrapped as (.*)key(.*) because String.matches has to match the
      * whole string. An empty map means no key applies.
      */
     private static Map<String,String> mGetRecordsOfPreRegPatterns(String pString) throws Exception {
          Map<String,String> lPreRegPattern = PT_StaticEntity_DS.mGetHeuristicPatterns();
          Map<String,String> lMatchedRegPattern= new HashMap<String,String>(); 
          Iterator<Map.Entry<String, String>> lIterate = lPreRegPattern.entrySet().iterator();
          while (lIterate.hasNext()) {
               Map.Entry<String, String> lEntry = lIterate.next();
               String lKey = lEntry.getKey();
               if(pString != null && !pString.equals("")) {
                    pString = pString.toLowerCase();
               }        
               if(pString.matches("(.*)"+lKey+"(.*)")) {                 
                    lMatchedRegPattern.put(lKey, lEntry.getValue());                   
               }                 
          }
          return lMatchedRegPattern;         
     }
     
          /**
           * Returns an empty list when the input is null or has fewer than two words. With exclude
           * list [of] and separators [NO SPACE, SPACE, .], "bank of india" gives ["b of i", "b of
           * i", "b.of i."] and "state bank india" gives ["sbi", "s b i", "s.b.i."].
           */
          public static List<String> mGenerateAbbreviation(String pIpString) throws Exception {
               List<String> lPartStrgList = null;
               if(pIpString != null) {
                    pIpString = pIpString.trim();
                    lPartStrgList = PT_Util.mAddStringToList(pIpString, " ");   
               }
               List<String> lPartStrgIterated = new ArrayList<String>();   
               // A single word, or only one non-empty part, leaves too few entries here, and the
               // size>1 test further down then skips both later stages.
               if(lPartStrgList!=null && lPartStrgList.size()>1) {                    
                    for(String lPartString:lPartStrgList) {
                         if(lPartString!=null && (!lPartString.equals(""))) {
                              lPartStrgIterated.add(lPartString.trim());
                         }                       
                    } 
               }
               
               List<Map<String,List<String>>> lAbbrPatterns = PT_StaticEntity_DS.mGetAbbreviationPatterns();               
               Map<String,List<String>> lAbbrPatternsSep = null;
               Map<String,List<String>> lAbbrPatternsExclude = null;
               List<String> lAbbrPatternsExcludeLst = null;
               List<String> lAbbrPatternsSepLst = null;
               
               // The configuration is positional: index 0 holds the SEPARATOR list and index 1 the
               // EXCLUDE list. Both lists are needed whenever the input has two or more words,
               // since the loops below iterate them directly.
               if(lAbbrPatterns!=null && lAbbrPatterns.size()>=2) {
                    lAbbrPatternsSep = lAbbrPatterns.get(0);
                    lAbbrPatternsExclude = lAbbrPatterns.get(1);
                    lAbbrPatternsExcludeLst = lAbbrPatternsExclude.get("EXCLUDE");                  
                    lAbbrPatternsSepLst = lAbbrPatternsSep.get("SEPARATOR");
               }               
                   
               int lCount = 0;
               List<String> lAbbreviations = new ArrayList<String>();
               if(lPartStrgIterated!=null && (!lPartStrgIterated.isEmpty()) && lPartStrgIterated.size()>1) {
               // Words on the exclude list, ignoring case, are kept whole; every other word is cut
               // to its first character. lCount counts the exclude entries passed before a match,
               // so it equals the list size only when nothing matched.
               for(String lPartString:lPartStrgIterated) {   
                    lCount=0; 
                    for(String lExclude:lAbbrPatternsExcludeLst) {   
                         if(lExclude.equalsIgnoreCase(lPartString)) {                                                 
                              break;
                         }
                         lCount = lCount+1;
                    } 
                    if(lCount==lAbbrPatternsExcludeLst.size()) {
                         lAbbreviations.add(lPartString.charAt(0)+"");   
                    } else {
                         lAbbreviations.add(lPartString);
                    }                    
               }
               }
               
               List<String> lAbbreviationPatterns = new ArrayList<String>() ;               
               String lAbbrStr = "";
               lCount = 0;
               if(lAbbreviations.size()>1) {
                    // Produces one string per separator entry, in list order. NO SPACE joins
                    // letters directly but pads a kept word with spaces, SPACE puts a space after
                    // each part except the last, and '.' puts a dot after each letter, the last
                    // one included. An unrecognised or null separator still adds an entry, an
                    // empty string.
                    for(String lSeparator:lAbbrPatternsSepLst) {                    
                         for(String lPartString:lAbbreviations) {
                              // The last part under SPACE goes to the else-if below so that no
                              // trailing space is added; every other part, and the last part for
                              // other separators, goes through the exclude check.
                              if((lCount == (lAbbreviations.size()-1) && lSeparator!=null &&(!lSeparator.equals("SPACE"))) || (lCount != (lAbbreviations.size()-1))) {                    
                                   int lTempCnt = 0;
                                   for(String lExclude:lAbbrPatternsExcludeLst) {
                                        
                                        if(lSeparator!=null && (lSeparator.equals("NO SPACE")||lSeparator.equals("SPACE")|| lSeparator.equals("."))&& lExclude.equalsIgnoreCase(lPartString)) {
                                             // A kept word in the middle: NO SPACE surrounds it
                                             // with spaces to set it apart from the joined
                                             // letters, while SPACE and '.' follow it with a space
                                             // rather than a dot.
                                             if(lCount != (lAbbreviations.size()-1) && lCount > 0 ) {
                                                  
                                                  if(lSeparator.equals("NO SPACE")) {
                                                       lAbbrStr = lAbbrStr +" "+lPartString+" ";
                                                  } else if(lSeparator.equals(".")) {
                                                       lAbbrStr = lAbbrStr+lPartString+" ";
                                                  } else if(lSeparator.equals("SPACE")) {
                                                       lAbbrStr = lAbbrStr+lPartString+" ";
                                                  }                                            
                                                  break;
                                                  
                                             } else {
                                                  //For lCount = 0 ~ In the begining of the array, no space
                                                  //For lCount = lAbbreviations.size()-1 ~ at the end of the array 
                                                  if(lSeparator!=null && (lSeparator.equals("NO SPACE")||lSeparator.equals("SPACE")|| lSeparator.equals("."))&& lExclude.equalsIgnoreCase(lPartString)  && lCount == 0) {
                                                       // A kept first word is followed by a single space
                                                       // for all three known separators.
                                                       lAbbrStr = lAbbrStr+lPartString+" ";
                                                       break;
                                                  } else if(lSeparator!=null && (lSeparator.equals("NO SPACE")||lSeparator.equals("SPACE")|| lSeparator.equals("."))&& lExclude.equalsIgnoreCase(lPartString)   && lCount == (lAbbreviations.size()-1)) {
                                                       
                                                       // A kept last word: NO SPACE puts a space before it,
                                                       // and '.' appends it with no trailing dot.
                                                       if(lSeparator.equals("NO SPACE")) {
                                                            lAbbrStr = lAbbrStr+" "+lPartString;
                                                       } else if (lSeparator.equals("SPACE")||lSeparator.equals(".")) {
                                                            lAbbrStr = lAbbrStr+lPartString;
                                                       }                                             
                                                       break;
                                                  }
                                             }                                             
                                        }                           
                                        lTempCnt = lTempCnt+1;
                              }                      
                              
                              // Reached only when no exclude entry matched, so for the one-letter
                              // parts; the letter is appended bare, with a space or with a dot, by
                              // separator. A letter that equals an exclude entry, such as 'a' from
                              // 'apple' when 'a' is excluded, is formatted as a kept word above
                              // instead.
                              if(lTempCnt == lAbbrPatternsExcludeLst.size()) {
                                   if(lSeparator!=null &&lSeparator.equals("NO SPACE")) {
                                        lAbbrStr = lAbbrStr+lPartString;
                                   } 
                                   if(lSeparator!=null &&lSeparator.equals("SPACE")) {
                                        lAbbrStr = lAbbrStr+lPartString+" ";
                                   }  
                                   if(lSeparator!=null &&lSeparator.equals(".")) {
                                        lAbbrStr = lAbbrStr+lPartString+".";
                                   }                                  
                              }
                         } else if(lCount == (lAbbreviations.size()-1) && lSeparator!= null && lSeparator.equals("SPACE")) {
                              // Last part under SPACE: appended without a trailing space.
                              lAbbrStr = lAbbrStr+lPartString;
                         }                          
                    
                    lCount = lCount +1;
                    }
                    // Resets the builder and position so the next separator starts a fresh string.
                    lAbbreviationPatterns.add(lAbbrStr);
                    lAbbrStr = "";
                    lCount = 0;
               }                   
               }    
               mPtLog.debug("Abbr. Patter list"+lAbbreviationPatterns);
               
               return lAbbreviationPatterns;
     }
     
     public static void main(String[] args) throws Exception {
     }  
    
}
