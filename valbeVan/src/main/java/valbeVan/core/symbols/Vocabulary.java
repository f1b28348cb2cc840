package valbeVan.core.symbols;

import valbeVan.AntlrStudioPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The token names of an imported vocabulary, read from the <name>TokenTypes.txt file that ANTLR
 * writes: comment lines, a line with the vocabulary's name, then NAME=4, NAME="text"=5,
 * NAME("paraphrase")=6 or "text"=7 lines; the name ends at the first ( or =.
 */
public final class Vocabulary extends StringRules {

  private final String vocabName;

  private Vocabulary(RuleNames names, String vocabName, List<String> tokenNames) {
    super(names);
    this.vocabName = vocabName;
    createRuleMap(tokenNames);
  }

  /**
   * @param dir the folder of the file; null is the working directory
   * @return the vocabulary, or null when there is no such file
   */
  public static Vocabulary loadVocabulary(String dir, RuleNames names, String vocabName,
      GrammarTable grammarTable) {
    File file = new File(dir, vocabName + "TokenTypes.txt");
    if (!file.isFile())
      return null;
    List<String> tokenNames = new ArrayList<String>();
    try {
      BufferedReader reader = new BufferedReader(new FileReader(file));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          line = line.trim();
          int assign = line.indexOf('=');
          int paren = line.indexOf('(');
          if (paren >= 0 && paren < assign)
            assign = paren;
          if (assign > 0 && !line.startsWith("//") && !line.startsWith("\""))
            tokenNames.add(line.substring(0, assign));
        }
      } finally {
        reader.close();
      }
    } catch (IOException e) {
      AntlrStudioPlugin.log(e);
      return null;
    }
    Vocabulary vocabulary = new Vocabulary(names, vocabName, tokenNames);
    // The names came from outside the edited text.
    grammarTable.fireExternalUpdate();
    return vocabulary;
  }

  public String getVocabName() {
    return vocabName;
  }

  public void dispose() {
    deleteAllRules();
  }
}
