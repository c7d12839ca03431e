// Stand-in for the host platform: the rows that an object query gives.
package com.torneno.object;

import com.torneno.core.data.Dictionary;

import java.util.List;

public class AppianObjectSelectionResult {
  private final ResultPage resultPage;

  public AppianObjectSelectionResult(List<Dictionary> results) {
    this.resultPage = new ResultPage(results);
  }

  public ResultPage getResultPage() {
    return resultPage;
  }

  public static class ResultPage {
    private final List<Dictionary> results;

    private ResultPage(List<Dictionary> results) {
      this.results = results;
    }

    public List<Dictionary> getResults() {
      return results;
    }
  }
}
