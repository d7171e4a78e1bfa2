/*
 * Makes site-relative links absolute by prefixing "href=\"/" with the organization URL, or with
 * nothing when there is no organization, then removes img tags.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.repository.IOrganizationRepository

class FormatActivityDescriptionUseCase(private val organizationRepository: IOrganizationRepository) :
    IFormatActivityDescriptionUseCase {

    override fun invoke(event: RowItem.Activity): String =
        event.description.replace(
            "href=\"/".toRegex(), "href=\"${organizationRepository.getOrganization()?.url ?: ""}/"
        ).replace("<img .*?>".toRegex(), "")
}
