/*
 * Symbol table for a lexer grammar that is also the shared terminal store for the parser and
 * tree-parser tables, keeping their token specs, imported vocabularies and an implicit EOF token.
 * isDefined turns true only when a lexer definition is built into it through updateNew. Until
 * then, and after dispose, it loads the importVocab named in the parser options, and falls back to
 * the tree parser's only when the parser has none. Defining a lexer unloads both of those borrowed
 * vocabularies, and loading a parser vocabulary unloads the tree-parser one.
 */
package valbeVan.core.symbols;

import valbeVan.core.ast.ITokensSpec;
import valbeVan.core.parser.incremental.ChangedGrammarDefInfo;
import valbeVan.core.parser.tree.antlr.GrammarOptionsSpecNode;
import valbeVan.core.parser.tree.antlr.OptionValueNode;

import java.util.ArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.part.FileEditorInput;

public final class LexerTable extends Symbols {

  /**
   * One token spec's token references registered as rules over the lexer's names; dispose deletes
   * every rule it added.
   */
  static final class Tokens extends StringRules {

    public Tokens(RuleNames names, ITokensSpec tokensSpec) {
      super(names);
      this.createRuleMap(tokensSpec.getTokenRefs());
    }

    public void dispose() {
      this.deleteAllRules();
    }
  }

  static final class EofToken extends StringRules {

    /**
     * Static one-element list shared by every instance; each EofToken registers it under its
     * table's names at construction.
     */
    static final ArrayList<String> eoftok = new ArrayList<String>(1);

    static {
      eoftok.add("EOF");
    }

    public EofToken(RuleNames names) {
      super(names);
      this.createRuleMap(eoftok);
    }

    public void dispose() {
      this.deleteAllRules();
    }
  }

  private TextEditor editor;

  private Vocabulary lexerVocab;

  private Vocabulary parserVocab;

  private Vocabulary treeParserVocab;

  /*
   * EOF token is implicit in the parser. It's generated internally
   * by the parser and passed as an implicit token for the lexer
   */
  private final EofToken eofToken;

  private GrammarOptionsSpecNode parserOptions;

  private GrammarOptionsSpecNode treeParserOptions;

  private GrammarOptionsSpecNode lexerOptions;

  private final GrammarTable grammarTable;

  private boolean isDefined;

  private Tokens lexerTokens;

  private Tokens parserTokens;

  private Tokens treeParserTokens;

  /**
   * Returns the directory of the edited file, used as the place to load vocabularies from, or null
   * when there is no editor or no file. The editor input is assumed to be a FileEditorInput.
   */
  private String getPath() {
    if (editor != null) {
      IFile file = ((FileEditorInput) editor.getEditorInput()).getFile();
      if (file != null)
        return file.getRawLocation().removeLastSegments(1).toOSString();
    }
    return null;
  }

  /**
   * names is the RuleNames inherited from Symbols. Both the terminal node rules and the EOF token
   * are built over it.
   */
  public LexerTable(TextEditor editor, GrammarTable grammarTable) {
    this.nodeRules = new TerminalNodeRules(this.names);
    this.editor = editor;
    eofToken = new EofToken(this.names);
    this.grammarTable = grammarTable;
  }

  public boolean containsUndecNames() {
    return !names.undeclaredRules.isEmpty();
  }

  public boolean isDefined() {
    return isDefined;
  }

  /**
   * Once the lexer definition is gone, the table falls back to a borrowed vocabulary: the parser's
   * first, and the tree parser's only if the parser names none.
   */
  @Override
  public void dispose() {
    super.dispose();
    this.isDefined = false;
    loadParserVocabulary();
    if (parserVocab == null)
      loadTreeParserVocabulary();
  }

  @Override
  public void update(ChangedGrammarDefInfo info) {
    super.update(info);
  }

  /*
   * The token specs of the lexer, parser and tree parser are all kept as
   * rules of this table
   */
  void putLexerTokens(ITokensSpec tokens) {
    lexerTokens = loadTokens(tokens, lexerTokens);
  }

  void putParserTokens(ITokensSpec tokens) {
    parserTokens = loadTokens(tokens, parserTokens);
  }

  void putTreeParserTokens(ITokensSpec tokens) {
    treeParserTokens = loadTokens(tokens, treeParserTokens);
  }

  /**
   * The old token table is disposed before the new one is built, so its rules are deleted first. A
   * null spec leaves the slot empty.
   */
  private Tokens loadTokens(ITokensSpec tokens, Tokens table) {
    if (table != null)
      table.dispose();
    if (tokens != null)
      return new Tokens(this.names, tokens);
    return null;
  }

  /**
   * A lexer grammar's own tokens go to the lexer slot, apart from the parser and tree-parser
   * slots.
   */
  @Override
  protected void putTokens(ITokensSpec tokens) {
    this.putLexerTokens(tokens);
  }

  private void loadParserVocabulary() {
    parserVocab = loadVocabularyFromOptions(parserOptions, parserVocab);
    if (parserVocab != null)
      unloadTreeParserVocab();
  }

  private void loadTreeParserVocabulary() {
    treeParserVocab = loadVocabularyFromOptions(treeParserOptions, treeParserVocab);
  }

  private void loadLexerVocabulary() {
    lexerVocab = loadVocabularyFromOptions(lexerOptions, lexerVocab);
  }

  /**
   * The options are always stored, but the vocabulary is loaded only while no lexer is defined.
   * dispose later reloads from the stored options.
   */
  void putParserOptions(GrammarOptionsSpecNode parserOptions) {
    this.parserOptions = parserOptions;
    if (!this.isDefined)
      loadParserVocabulary();
  }

  private void unloadTreeParserVocab() {
    if (treeParserVocab != null) {
      treeParserVocab.dispose();
      treeParserVocab = null;
    }
  }

  private void unloadParserVocab() {
    if (parserVocab != null) {
      parserVocab.dispose();
      parserVocab = null;
    }
  }

  /**
   * The tree-parser vocabulary is loaded only when no lexer is defined and the parser has not
   * supplied one.
   */
  void putTreeParserOptions(GrammarOptionsSpecNode treeParserOptions) {
    this.treeParserOptions = treeParserOptions;
    if (!this.isDefined && parserVocab == null)
      loadTreeParserVocabulary();
  }

  private Vocabulary loadVocabularyFromOptions(GrammarOptionsSpecNode grammarOptions, Vocabulary vocab) {
    String vocabName = getImportVocabValue(grammarOptions);
    return loadVocabulary(vocabName, vocab);
  }

  private String getImportVocabValue(GrammarOptionsSpecNode grammarOptions) {
    if (grammarOptions != null) {
      OptionValueNode vocabOpVal = grammarOptions.getImportVocabValue();
      if (vocabOpVal != null)
        return vocabOpVal.getValue();
    }
    return null;
  }

  /**
   * With no new name the held vocabulary is disposed and null returned. The same name keeps the
   * held object unchanged. A different name disposes the old one and loads the new one: holding
   * "T", "T" returns it, while "U" disposes "T" and loads "U".
   */
  private Vocabulary loadVocabulary(String newVocabName, Vocabulary vocab) {
    if (newVocabName == null) {
      if (vocab != null)
        vocab.dispose();
      return null;
    }
    if (vocab != null) {
      String vocabName = vocab.getVocabName();
      if (newVocabName.equals(vocabName))
        return vocab;
      vocab.dispose();
    }
    String path = getPath();
    return Vocabulary.loadVocabulary(path, names, newVocabName, grammarTable);
  }

  @Override
  protected void putGrammarOptions(GrammarOptionsSpecNode options) {
    lexerOptions = options;
    loadLexerVocabulary();
  }

  /**
   * After the base update, the lexer counts as defined and both borrowed vocabularies are dropped.
   */
  @Override
  public void updateNew(ChangedGrammarDefInfo info) {
    super.updateNew(info);
    isDefined = true;
    unloadParserVocab();
    unloadTreeParserVocab();
  }

}
