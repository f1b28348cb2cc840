package valbeVan.core.symbols;

import static org.junit.Assert.assertEquals;

import valbeVan.core.parser.GrammarParser;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.tree.antlr.GrammarNode;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Test;

public class GrammarTableTest {

  private static final String PARSER = "class P extends Parser;\ntokens { KW=\"kw\"; }\n"
      + "prog : s:stmt (SEMI stmt)* EOF ;\nstmt : ID ASSIGN expr | KW missing ;\nexpr : ID ;\n";

  private static final String TREE_PARSER = "class T extends TreeParser;\nwalk : #(SEMI walk) | ID | TREEONLY ;\n";

  private static final String LEXER = "class L extends Lexer;\nID : ('a'..'z')+ ;\nSEMI : ';' ;\n";

  private final GrammarTable table = new GrammarTable(null, null);

  private GrammarNode tree;

  private void parse(String text) {
    GrammarNode newTree = new GrammarParser(text).parse();
    table.update(new GrammarDefDelta(tree, newTree));
    tree = newTree;
  }

  private static void assertNames(String[] actual, String... expected) {
    Arrays.sort(actual);
    Arrays.sort(expected);
    assertEquals(Arrays.asList(expected), Arrays.asList(actual));
  }

  private void assertFirstTextTables() {
    assertNames(table.getParserDeclaredRules(), "prog", "stmt", "expr");
    assertNames(table.getParserUnDeclaredRules(), "missing");
    assertNames(table.getTreeParserDeclaredRules(), "walk");
    assertNames(table.getTreeParserUnDeclaredRules());
    assertNames(table.getLexerDeclaredRules(), "ID", "SEMI", "KW", "EOF");
    assertNames(table.getLexerUnDeclaredRules(), "ASSIGN", "TREEONLY");
  }

  @Test
  public void listsUndeclaredNamesAndMovesThemWhenTheTextChanges() {
    parse(PARSER + TREE_PARSER + LEXER);
    assertFirstTextTables();

    // expr is deleted while stmt still uses it; ASSIGN gets its lexer rule
    parse(PARSER.replace("expr : ID ;\n", "") + TREE_PARSER + LEXER + "ASSIGN : '=' ;\n");
    assertNames(table.getParserDeclaredRules(), "prog", "stmt");
    assertNames(table.getParserUnDeclaredRules(), "missing", "expr");
    assertNames(table.getLexerDeclaredRules(), "ID", "SEMI", "KW", "EOF", "ASSIGN");
    assertNames(table.getLexerUnDeclaredRules(), "TREEONLY");

    // the lexer grammar goes: its names are undeclared again while anything uses them
    parse(PARSER);
    assertNames(table.getParserUnDeclaredRules(), "missing");
    assertNames(table.getLexerUnDeclaredRules(), "ID", "SEMI", "ASSIGN");
  }

  @Test
  public void typingTheTextOneCharacterAtATimeEndsWithTheSameTables() {
    String text = PARSER + TREE_PARSER + LEXER;
    for (int i = 0; i <= text.length(); i++)
      parse(text.substring(0, i));
    assertFirstTextTables();
  }

  @Test
  public void skipsCommentsAndBracesInLiteralsAndKeepsAHalfTypedRule() {
    parse("class P extends Parser;\n/* first : } */\n"
        + "a : b { if (x) { s = \"}\" + '}'; } // }\n } c[\"]\"] ;\nb : B ;\nc");
    assertNames(table.getParserDeclaredRules(), "a", "b", "c");
    assertNames(table.getParserUnDeclaredRules());
    assertNames(table.getLexerUnDeclaredRules(), "B");
  }

  @Test
  public void importedVocabularyDeclaresItsTokenNames() throws Exception {
    File file = new File("VTokenTypes.txt");
    FileWriter writer = new FileWriter(file);
    writer.write("// $ANTLR 2.7.7: L.g -> VTokenTypes.txt$\nV    // output token vocab name\nA=4\nB=\"b\"=5\nSEMI(\"a semicolon\")=6\n\"lit\"=7\n");
    writer.close();
    try {
      parse("class P extends Parser;\noptions { importVocab=V; }\na : A B C SEMI ;\n");
    } finally {
      file.delete();
    }
    assertNames(table.getParserDeclaredRules(), "a");
    assertNames(table.getLexerUnDeclaredRules(), "C");
    assertNames(table.getLexerDeclaredRules(), "A", "B", "EOF", "SEMI");
  }
}
