/*
 * Holds the symbol tables for the grammar definitions of one editor: at most one parser table and
 * one tree-parser table, both built over a single shared lexer table. update applies a
 * GrammarDefDelta by first dropping the tables of removed definitions, then building or updating a
 * table for each changed definition and re-keying it from the old node to the new one. The lexer
 * table is created by whichever table needs it first. It is cleared when no parser or tree-parser
 * table still uses it and no lexer grammar defines it.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.IClassDef;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.incremental.GrammarDefDelta;
import valbeVan.core.parser.tree.antlr.GrammarDefNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.editors.text.TextEditor;

public final class GrammarTable {

  private LexerTable lexer;

  private ParserTable parser;

  private TreeParserTable treeParser;

  /**
   * Keyed by the grammar definition node that currently owns each table; the initial capacity of
   * three matches the three table kinds.
   */
  private Map<GrammarDefNode, Symbols> symbolsMap = new HashMap<GrammarDefNode, Symbols>(3);

  private TextEditor editor;

  private ISymbolsExternalUpdateListener externalUpdateListener;

  public GrammarTable(TextEditor editor, ISymbolsExternalUpdateListener externalUpdateListener) {
    this.editor = editor;
    this.externalUpdateListener = externalUpdateListener;
  }

  public ParserTable getParserTable() {
    return parser;
  }

  public TreeParserTable getTreeParserTable() {
    return treeParser;
  }

  /**
   * Returns null while the lexer table exists only as terminal storage for a parser or tree parser
   * and no lexer grammar has defined it.
   */
  public LexerTable getLexerTable() {
    return lexer != null && lexer.isDefined() ? lexer : null;
  }

  public void update(GrammarDefDelta grammarDelta) {
    for (GrammarDefNode node : grammarDelta.getRemovedGrammarDefs()) {
      removeSymbols(node);
    }

    ChangedGrammarDefInfo[] changedGrammarInfos = grammarDelta.getChangedGrammarDefInfos();
    for (ChangedGrammarDefInfo info : changedGrammarInfos) {
      // Tables are found by the old node; a definition with no table yet gets a fresh one.
      Symbols symbols = symbolsMap.get(info.oldNode);
      if (symbols == null)
        // Probably a new grammar was inserted
        symbols = buildSymbols(info);
      else
      // Grammar definition was modified. Check to see if we still have the
      // same class type
      if (info.oldNode.getClassDefType() != info.newChangedNode.getClassDefType()) {
        removeSymbols(info.oldNode);
        symbols = buildSymbols(info);
      } else {
        symbolsMap.remove(info.oldNode);
        symbols.update(info);
      }
      // buildSymbols returns null when that kind of table is already owned or the type has no
      // table, and the definition is then left out of the map.
      if (symbols != null)
        symbolsMap.put(info.newChangedNode, symbols);
    }
  }

  private Symbols buildSymbols(ChangedGrammarDefInfo info) {
    Symbols symbols = createNewSymbols(info);
    if (symbols != null)
      symbols.updateNew(info);
    return symbols;
  }

  private Symbols createNewSymbols(ChangedGrammarDefInfo info) {
    // The class type is read from the new node's parent IClassDef.
    IClassDef classDefNode = (IClassDef) info.newChangedNode.getParent();
    switch (classDefNode.getClassDefType()) {
    case LEXER:
      // A lexer table that already exists is handed to this definition only if no definition owns
      // it yet, for example when a parser created it first; otherwise this lexer definition gets
      // no table.
      if (lexer == null)
        lexer = new LexerTable(editor, this);
      else if (symbolsMap.containsValue(lexer))
        return null;
      return lexer;
    case PARSER:
      // Only one parser table is kept; a second parser definition gets none.
      if (parser != null)
        return null;
      if (lexer == null)
        lexer = new LexerTable(editor, this);
      parser = new ParserTable(lexer);
      return parser;
    case TREEPARSER:
      // Only one tree-parser table is kept; a second tree-parser definition gets none.
      if (treeParser != null)
        return null;
      if (lexer == null)
        lexer = new LexerTable(editor, this);
      treeParser = new TreeParserTable(lexer);
      return treeParser;
    case UNKNOWN:
      // We don't have an associated symbol table for this type of class def
      // node
      return null;
    default:
      return null;
    }
  }

  /**
   * Disposes the table owned by the removed node. The lexer table object is kept while a parser or
   * tree-parser table still uses it, even after its own lexer definition is gone.
   */
  private void removeSymbols(GrammarDefNode node) {
    Symbols symbols = symbolsMap.remove(node);
    if (symbols != null) {
      if (symbols == parser) {
        parser.dispose();
        parser = null;
        if (treeParser == null && !lexer.isDefined())
          // No other table uses the lexer table and no lexer grammar defines it
          lexer = null;
      } else if (symbols == treeParser) {
        treeParser.dispose();
        treeParser = null;
        if (parser == null && !lexer.isDefined())
          lexer = null;
      } else if (symbols == lexer) {
        lexer.dispose();
        if (parser == null && treeParser == null)
          lexer = null;
      }
    }
  }

  /**
   * These getters return null when the table does not exist, rather than an empty array.
   */
  public String[] getLexerDeclaredRules() {
    if (lexer != null)
      return lexer.getDeclaredNames();
    return null;
  }

  public String[] getLexerUnDeclaredRules() {
    if (lexer != null)
      return lexer.getUnDeclaredNames();
    return null;
  }

  public String[] getParserDeclaredRules() {
    if (parser != null)
      return parser.getDeclaredNames();
    return null;
  }

  public String[] getParserUnDeclaredRules() {
    if (parser != null)
      return parser.getUnDeclaredNames();
    return null;
  }

  public String[] getTreeParserDeclaredRules() {
    if (treeParser != null)
      return treeParser.getDeclaredNames();
    return null;
  }

  public String[] getTreeParserUnDeclaredRules() {
    if (treeParser != null)
      return treeParser.getUnDeclaredNames();
    return null;
  }

  /**
   * Notifies the listener passed to the constructor; does nothing when that listener was null.
   */
  void fireExternalUpdate() {
    if (externalUpdateListener != null)
      externalUpdateListener.onUpdate();
  }
}
