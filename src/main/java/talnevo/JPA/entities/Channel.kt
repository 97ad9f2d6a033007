/*
 * JPA entity for a channel with a generated id, link and name, linked lazily to its users and
 * rooms.
 */
package talnevo.JPA.entities

import javax.persistence.CascadeType
import javax.persistence.Entity
import javax.persistence.FetchType
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.ManyToMany
import javax.persistence.OneToMany

@Entity
data class Channel(@Id @GeneratedValue
                   val id: Int=0,
                   val link: String,
                   val name:String
) {
    /**
     * Kept out of the constructor, so the data class's equals and hashCode ignore these
     * collections.
     */
    @ManyToMany(fetch = FetchType.LAZY)
    lateinit var users:Set<User>
    @OneToMany(mappedBy = "channel", fetch = FetchType.LAZY ,cascade = arrayOf(CascadeType.ALL))
    lateinit var rooms: List<Room>
}
