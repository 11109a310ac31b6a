package com.cyvedex;

public class MemberBootApplication {
  /**
   * Takes the command-line arguments but does not read them, and returns at once.
   */
  public static void main(String[] args) {
  }
}
