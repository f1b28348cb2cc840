/*
 * Turns grammar text into a tree in two passes. The constructor splits the whole text into a flat
 * list of tokens, and parse walks that list with the cursor p, building nodes top-down from the
 * file to grammars, rules, alternatives and elements. The lookahead checks return false or -1 past
 * either end of the list, while token() and text() need a real token. Every loop either consumes a
 * token or stops at one it tests for, so even broken text is parsed in finite time.
 */
package valbeVan.core.parser;

import valbeVan.core.ast.ClassDefType;
import valbeVan.core.parser.tree.IncrementalNode;
import valbeVan.core.parser.tree.TokenNode;
import valbeVan.core.parser.tree.antlr.ClassDefNode;
import valbeVan.core.parser.tree.antlr.FileOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.GrammarDeclNode;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;
import valbeVan.core.parser.tree.antlr.GrammarNode;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.IdNode;
import valbeVan.core.parser.tree.antlr.OptionValueNode;
import valbeVan.core.parser.tree.antlr.RuleNode;
import valbeVan.core.parser.tree.antlr.RuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.SubRuleOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.TokensSpecNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the text of an ANTLR 2 grammar file into a GrammarNode. It never fails on half-typed
 * text: what it has read becomes nodes, and a token it cannot place is skipped.
 */
public final class GrammarParser {

  /**
   * Tokens store offsets into this string, and text() cuts their text from it.
   */
  private final String text;

  /** Each token is { type, start, end }, its end exclusive. */
  private final List<int[]> tokens = new ArrayList<int[]>();

  /**
   * Index of the next unread token; it only ever moves forward.
   */
  private int p;

  public GrammarParser(String text) {
    this.text = text;
    tokenize();
  }

  public GrammarNode parse() {
    GrammarNode grammar = new GrammarNode();
    // Each header is the word header, an optional quoted name and an optional action, e.g. header
    // "x" { ... } gives a node with three children.
    while (isId("header")) {
      IncrementalNode header = new IncrementalNode();
      header.addChild(token());
      if (type(p) == TokenNode.STRING)
        header.addChild(token());
      if (type(p) == TokenNode.ACTION)
        header.addChild(token());
      grammar.addChild(header);
    }
    if (isId("options"))
      grammar.addChild(options(new FileOptionsSpecNode()));
    // Tokens that are neither a preamble action nor the class keyword are passed over one at a
    // time.
    while (p < tokens.size()) {
      TokenNode preamble = type(p) == TokenNode.ACTION ? token() : null;
      if (!isId("class")) {
        p++;
        continue;
      }
      // superClass looks ahead without moving p, so the type is known before grammarDef consumes
      // the declaration.
      ClassDefNode classDef = new ClassDefNode(classDefType(superClass()));
      if (preamble != null)
        classDef.addChild(preamble);
      classDef.addChild(grammarDef());
      grammar.addChild(classDef);
    }
    return grammar;
  }

  private String superClass() {
    // Scans from the class keyword to the first ';', or to the end of the tokens; class P extends
    // Parser; yields Parser.
    for (int i = p; i < tokens.size() && !is(i, ";"); i++) {
      if (is(i, "extends") && type(i + 1) == TokenNode.TOKEN_REF)
        return text(i + 1);
    }
    return null;
  }

  private static ClassDefType classDefType(String superClass) {
    if ("Lexer".equals(superClass))
      return ClassDefType.LEXER;
    if ("Parser".equals(superClass))
      return ClassDefType.PARSER;
    if ("TreeParser".equals(superClass))
      return ClassDefType.TREEPARSER;
    return ClassDefType.UNKNOWN;
  }

  private GrammarDefNode grammarDef() {
    GrammarDeclNode decl = new GrammarDeclNode();
    decl.addChild(token());
    // p is on the token after class, so a grammar whose name is not typed yet gets the name null.
    GrammarDefNode grammarDef = new GrammarDefNode(isName() ? text(p) : null);
    // The name and superclass tokens also go into decl; atEnd stops this at the next class keyword
    // when the ';' is missing.
    while (!atEnd() && !is(p, ";"))
      decl.addChild(token());
    if (is(p, ";"))
      decl.addChild(token());
    // decl always holds the class token, so the spec is never dropped as empty and stays child 0
    // of the GrammarDefNode, which getRules relies on.
    IncrementalNode spec = new IncrementalNode();
    spec.addChild(decl);
    if (isId("options"))
      spec.addChild(options(new GrammarOptionsSpecNode()));
    if (isId("tokens"))
      spec.addChild(tokensSpec());
    if (type(p) == TokenNode.ACTION)
      spec.addChild(token());
    grammarDef.addChild(spec);
    // An action here is the preamble of the next grammar.
    while (!atEnd() && type(p) != TokenNode.ACTION) {
      // Each call consumes at least one token, so this loop ends.
      RuleNode rule = rule();
      if (rule != null)
        grammarDef.addChild(rule);
    }
    return grammarDef;
  }

  private <T extends IncrementalNode> T options(T spec) {
    spec.addChild(token());
    while (!atEnd() && !is(p, "}")) {
      // Decided before the name is consumed: a name followed by '=' starts an option, and anything
      // else, such as the '{' or the ';' after a value, is kept as a plain token.
      boolean isOption = isName() && is(p + 1, "=");
      spec.addChild(token());
      if (isOption) {
        spec.addChild(token());
        int first = p;
        // The value is the raw text from the first token's start to the last one's end; k = 2 ;
        // gives 2, and k=; adds no value node.
        while (!atEnd() && !is(p, ";") && !is(p, "}"))
          p++;
        if (p > first)
          spec.addChild(new OptionValueNode(text.substring(start(first), end(p - 1)), start(first)));
      }
    }
    if (is(p, "}"))
      spec.addChild(token());
    return spec;
  }

  private TokensSpecNode tokensSpec() {
    TokensSpecNode spec = new TokensSpecNode();
    spec.addChild(token());
    boolean entryStart = false;
    while (!atEnd() && !is(p, "}")) {
      // Only a name right after '{' or ';' is recorded: in { A; B="b"; "lit"; } the list becomes A
      // and B.
      if (entryStart && isName())
        spec.getTokenRefs().add(text(p));
      entryStart = is(p, "{") || is(p, ";");
      spec.addChild(token());
    }
    if (is(p, "}"))
      spec.addChild(token());
    return spec;
  }

  /**
   * @return the rule, or null when no name could be read; at least one token is consumed
   */
  private RuleNode rule() {
    TokenNode modifier = null;
    if (isId("protected") || isId("public") || isId("private"))
      modifier = token();
    if (!isName()) {
      // The token that cannot start a rule is consumed, so grammarDef's loop moves on.
      p++;
      return null;
    }
    IdNode name = new IdNode(type(p), text(p), start(p++));
    RuleNode rule = new RuleNode(name);
    if (modifier != null)
      rule.addChild(modifier);
    rule.addChild(name);
    // Rule header parts such as arguments, returns, throws and the init action stay plain tokens
    // up to ':' or ';'.
    while (!atEnd() && !is(p, ":") && !is(p, ";")) {
      if (isId("options"))
        rule.addChild(options(new RuleOptionsSpecNode()));
      else
        rule.addChild(token());
    }
    if (is(p, ":")) {
      rule.addChild(token());
      rule.addChild(alternatives(new IncrementalNode()));
    }
    if (is(p, ";"))
      rule.addChild(token());
    // Handlers are read here because grammarDef would otherwise take their action as the next
    // grammar's preamble; exception catch [E e] { ... } adds all four tokens to the rule.
    while (isId("exception") || isId("catch")
        || type(p) == TokenNode.ARG_ACTION && isAny(p - 1, "exception", "catch")
        || type(p) == TokenNode.ACTION && type(p - 1) == TokenNode.ARG_ACTION)
      rule.addChild(token());
    return rule;
  }

  /**
   * ')' and ';' are left for the caller, so an unclosed subrule ends at the rule's ';'.
   */
  private IncrementalNode alternatives(IncrementalNode block) {
    while (true) {
      IncrementalNode alternative = new IncrementalNode();
      while (!atEnd() && !is(p, "|") && !is(p, ")") && !is(p, ";"))
        element(alternative);
      // An empty alternative, such as the one after a trailing '|', is dropped by addChild.
      block.addChild(alternative);
      if (!is(p, "|"))
        return block;
      block.addChild(token());
    }
  }

  private void element(IncrementalNode alternative) {
    if (is(p, "(")) {
      IncrementalNode subRule = new IncrementalNode();
      subRule.addChild(token());
      // Subrule options are followed by ':' before the alternatives, as in ( options {...} : A ).
      if (isId("options")) {
        subRule.addChild(options(new SubRuleOptionsSpecNode()));
        if (is(p, ":"))
          subRule.addChild(token());
      }
      alternatives(subRule);
      if (is(p, ")"))
        subRule.addChild(token());
      alternative.addChild(subRule);
    } else if (type(p) == TokenNode.RULE_REF || isName() && is(p + 1, ":")) {
      // A rule reference, or a label: its name followed by ':'
      alternative.addChild(new IdNode(type(p), text(p), start(p++)));
    } else {
      alternative.addChild(token());
    }
  }

  // ---------------------------------------------------------------- tokens

  private boolean atEnd() {
    // A class keyword ends every open construct, so a grammar cut off in the middle of a rule does
    // not swallow the next grammar.
    return p >= tokens.size() || isId("class");
  }

  private int type(int i) {
    // -1 for any index outside the list; start, end and text have no such check and need an index
    // in range.
    return i >= 0 && i < tokens.size() ? tokens.get(i)[0] : -1;
  }

  private int start(int i) {
    return tokens.get(i)[1];
  }

  private int end(int i) {
    return tokens.get(i)[2];
  }

  private String text(int i) {
    return text.substring(start(i), end(i));
  }

  private boolean is(int i, String tokenText) {
    return type(i) != -1 && text(i).equals(tokenText);
  }

  private boolean isId(String keyword) {
    return isName() && is(p, keyword);
  }

  private boolean isAny(int i, String... texts) {
    for (String tokenText : texts)
      if (is(i, tokenText))
        return true;
    return false;
  }

  private boolean isName() {
    return type(p) == TokenNode.TOKEN_REF || type(p) == TokenNode.RULE_REF;
  }

  private TokenNode token() {
    // p must be on a token, because text() throws past the end.
    TokenNode node = new TokenNode(type(p), text(p), start(p));
    p++;
    return node;
  }

  private void tokenize() {
    int i = 0;
    int n = text.length();
    while (i < n) {
      char c = text.charAt(i);
      int start = i;
      int type;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      } else if (text.startsWith("//", i) || text.startsWith("/*", i)) {
        i = skipComment(i);
        continue;
      } else if (Character.isLetter(c) || c == '_') {
        while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'))
          i++;
        // Only the case of the first character counts: Abc is TOKEN_REF, while abc and _abc are
        // RULE_REF.
        type = Character.isUpperCase(c) ? TokenNode.TOKEN_REF : TokenNode.RULE_REF;
      } else if (Character.isDigit(c)) {
        while (i < n && Character.isDigit(text.charAt(i)))
          i++;
        type = TokenNode.INT;
      } else if (c == '"' || c == '\'') {
        i = skipLiteral(i);
        type = TokenNode.STRING;
      } else if (c == '[' || c == '{' && !isAny(tokens.size() - 1, "options", "tokens")) {
        i = skipNested(i);
        type = c == '[' ? TokenNode.ARG_ACTION : TokenNode.ACTION;
      } else {
        i++;
        // Every other character, such as '=', ';', '|' or a parenthesis, is a one-character token.
        type = c == ':' ? TokenNode.COLON : TokenNode.PUNCT;
      }
      tokens.add(new int[] { type, start, i });
    }
  }

  private int skipComment(int i) {
    int end = text.startsWith("//", i) ? text.indexOf('\n', i) : text.indexOf("*/", i + 2);
    if (end < 0)
      return text.length();
    return text.charAt(end) == '\n' ? end : end + 2;
  }

  /**
   * A string or char literal with backslash escapes; an unclosed one ends with its line.
   */
  private int skipLiteral(int i) {
    char quote = text.charAt(i++);
    while (i < text.length() && text.charAt(i) != quote && text.charAt(i) != '\n')
      i += text.charAt(i) == '\\' ? 2 : 1;
    // i is on the closing quote or the newline and steps past it; min keeps it inside the text
    // when the text ends first. "ab" read from 0 ends at 4.
    return Math.min(i + 1, text.length());
  }

  /**
   * An action {...} or argument [...], nesting its brackets and skipping literals and comments.
   */
  private int skipNested(int i) {
    char open = text.charAt(i);
    char close = open == '{' ? '}' : ']';
    // The first character is the opener, so depth becomes 1 at once; {a{b}c} read from 0 returns
    // 7, just past the matching brace.
    int depth = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == '"' || c == '\'') {
        i = skipLiteral(i);
      } else if (text.startsWith("//", i) || text.startsWith("/*", i)) {
        i = skipComment(i);
      } else {
        i++;
        if (c == open)
          depth++;
        else if (c == close && --depth == 0)
          return i;
      }
    }
    // An unclosed action or argument runs to the end of the text.
    return i;
  }
}
