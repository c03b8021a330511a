/*
 * Uses TopconSokkiaLevel's LM reply handling unchanged, adding no code.
 */
package com.solravo.level.protocol.topcon_sokkia;

public class SokkiaLevel extends TopconSokkiaLevel {
}
