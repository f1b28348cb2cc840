/*
 * Checks that ContextProvider classifies offsets in a parsed grammar. It covers file, grammar,
 * rule and subrule options, the tokens block, rule names, rule bodies and the gap between rules.
 * Each lookup parses the same text anew.
 */
package valbeVan.ui.codeComplete;

import static org.junit.Assert.assertEquals;

import valbeVan.core.parser.GrammarParser;

import org.junit.Test;

public class ContextProviderTest {

  private static final String TEXT = "options { language=\"Java\"; }\n"
      + "class P extends Parser;\noptions { k=2; }\ntokens { KW; }\n"
      + "first options { defaultErrorHandler=false; } : ( options { greedy=true; } : A )* { act(); } ;\n"
      + "\nsecond : B ;\n";

  private static ContextInfo contextAt(String marker, int shift) {
    // The offset is the marker's start plus `shift`.
    return new ContextProvider().getContextInfo(new GrammarParser(TEXT).parse(), TEXT.indexOf(marker) + shift);
  }

  @Test
  public void answersTheContextOfEachPartOfAGrammar() {
    assertEquals(ContextInfo.FILE_OPTIONS, contextAt("language", 0));
    assertEquals(ContextInfo.GRAMMAR_OPTIONS, contextAt("k=2", 0));
    assertEquals(ContextInfo.TOKENS, contextAt("KW", 0));
    // A shift of 2 places the caret inside the name, between `fi` and `rst`.
    assertEquals(ContextInfo.RULE_NAME, contextAt("first", 2));
    assertEquals(ContextInfo.RULE_NAME, contextAt("second", 0));
    assertEquals(ContextInfo.RULE_OPTIONS, contextAt("defaultErrorHandler", 0));
    assertEquals(ContextInfo.SUBRULE_OPTIONS, contextAt("greedy", 0));
    assertEquals(ContextInfo.RULE, contextAt("A )", 0));
    assertEquals(ContextInfo.RULE, contextAt("act()", 0));
    assertEquals(ContextInfo.RULE, contextAt("B ;", 0));
    // The newline before `second` is the blank space between rules, so it counts as grammar level
    // rather than rule level.
    assertEquals(ContextInfo.GRAMMAR_DEF, contextAt("\nsecond", 0));
  }
}
